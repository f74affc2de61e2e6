package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

/**
 * City request; the name has its own tag, apart from DeviceInfo's appId on 2003.
 */
public final class CityRequest extends DeviceInfo {

    @SerialField(tag = 2001)
    public int cityCode;

    @SerialField(tag = 2002)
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
