/*
 * Status request sending a token and an action, with the mode fixed at 5, over the BaseRequest
 * session fields.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class StatusRequest extends BaseRequest {
    @SerialField(tag = 102)
    public String token;

    @SerialField(tag = 300)
    public int mode;

    @SerialField(tag = 301)
    public int action;


    public StatusRequest(String token, int action) {
        this.token = token;
        this.mode = 5;
        this.action = action;
    }

}
