/*
 * Common fields for server requests: a protocol version byte left at 0, and a session id that the
 * constructor restores from preferences for the stored channel.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.lib.serial.SerialField;

/**
 * 请求基本参数
 */
public class BaseRequest {
    @SerialField(tag = 405)
    public byte protocolVersion = 0;

    @SerialField(tag = 100)
    public String sessionId = null;


    public BaseRequest() {
        String channelId = PrefHelper.getString("user_channelId", null);

        // Only a null channel id skips the lookup; otherwise the session id is read from the key
        // server_sessionId_ plus that id, and stays null if that key is absent.
        if (channelId != null) {
            sessionId = PrefHelper.getString("server_sessionId_" + PrefHelper.getString("user_channelId", null), null);
        }
    }

}
