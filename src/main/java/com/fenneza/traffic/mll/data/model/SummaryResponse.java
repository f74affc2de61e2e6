package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

/**
 * Summary reply; kind and status are bytes, and items hold one flag each.
 */
public class SummaryResponse extends BaseResponse {

    @SerialField(tag = 25002)
    public byte mode;

    @SerialField(tag = 25201)
    public byte kind;

    @SerialField(tag = 25202)
    public byte status;

    @SerialField(tag = 25203)
    public int count;
    /**
     * Read as an int here, while DetailResponse reads the same tag as a long.
     */
    @SerialField(tag = 3103)
    public int duration;

    @SerialField(tag = 25300)
    public List<ItemFlag> items;

}
