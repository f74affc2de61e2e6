/*
 * Request sending only a token on tag 102, with the BaseRequest session fields.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class TokenRequest extends BaseRequest {
    @SerialField(tag = 102)
    public String token;

    public TokenRequest(String token) {
        this.token = token;
    }

}
