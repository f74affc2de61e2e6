/*
 * Reply giving a session id on tag 100 and a url on tag 102.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class UrlResponse extends BaseResponse {

    @SerialField(tag = 100)
    public String sessionId;

    @SerialField(tag = 102)
    public String url;


}
