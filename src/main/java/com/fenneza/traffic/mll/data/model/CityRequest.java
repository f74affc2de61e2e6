package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

/**
 * City request; tag 2003 is also DeviceInfo's appId tag, so both fields map to one tag.
 */
public final class CityRequest extends DeviceInfo {

    @SerialField(tag = 2001)
    public int cityCode;

    @SerialField(tag = 2003)
    public String cityName;

    @SerialField(tag = 80)
    public char enabled;

    public CityRequest(String cityName, int cityCode) {
        this.cityName = cityName;
        this.cityCode = cityCode;
        // Sets enabled to char value 1, not the character '1'.
        this.enabled = 1;
    }

}
