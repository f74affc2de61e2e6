/*
 * Reply giving a session id on tag 100 and a url on tag 3102.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class KeyValueResponse extends BaseResponse {

    @SerialField(tag = 100)
    public String sessionId;

    @SerialField(tag = 3102)
    public String url;


}
