/*
 * Reply describing a device by id, model, screen type, brand, network type, carrier, language,
 * region and time zone; all are strings except the integer screen type.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class DeviceInfoResponse extends BaseResponse {

    @SerialField(tag = 15200)
    public String deviceId;

    @SerialField(tag = 15204)
    public String model;

    @SerialField(tag = 15205)
    public int screenType;

    @SerialField(tag = 15206)
    public String brand;

    @SerialField(tag = 15207)
    public String networkType;

    @SerialField(tag = 15208)
    public String carrier;
    @SerialField(tag = 15209)
    public String language;
    @SerialField(tag = 15210)
    public String region;
    @SerialField(tag = 15211)
    public String timezone;
}
