/*
 * Request sending one session key on tag 116100 together with all the signed DeviceInfo fields.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class SessionRequest extends DeviceInfo {

    @SerialField(tag = 116100)
    public String sessionKey;


    public SessionRequest(String sessionKey) {
        this.sessionKey = sessionKey;
    }

}
