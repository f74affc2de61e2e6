/*
 * Request sending a key, an integer type and a string value under tags 101, 200 and 201, plus the
 * BaseRequest session fields.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class ConfigRequest extends BaseRequest {

    @SerialField(tag = 101)
    public String key;

    @SerialField(tag = 200)
    public int type;

    @SerialField(tag = 201)
    public String value;

    public ConfigRequest(String key, int type, String value) {
        this.key = key;
        this.type = type;
        this.value = value;
    }

}
