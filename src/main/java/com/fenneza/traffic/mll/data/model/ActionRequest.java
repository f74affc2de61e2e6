/*
 * Request carrying a token, a version number and a payload string under their serial tags, on top
 * of the session fields that BaseRequest fills in when it is built.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class ActionRequest extends BaseRequest {

    @SerialField(tag = 102)
    public String token;

    @SerialField(tag = 103)
    public int version;

    @SerialField(tag = 21000)
    public String payload;


    public ActionRequest(String token, int version, String payload) {
        this.token = token;
        this.version = version;
        this.payload = payload;
    }

}
