package com.fenneza.traffic.mll.data.net.model;

import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.data.model.BaseResponse;

import java.util.List;

/**
 * Summary reply; position and free are bytes, and bonusPositions hold one position each.
 */
public class SpinResult extends BaseResponse {

    /**
     * Byte fields hold -128 to 127, so larger values sent in these tags read as negative.
     */
    @SerialField(tag = 25002)
    public byte type;

    @SerialField(tag = 25201)
    public byte position;

    @SerialField(tag = 25202)
    public byte free;

    @SerialField(tag = 25203)
    public int credit;
    /**
     * Read as an int here, while DetailResponse reads the same tag as a long (mbBalance).
     */
    @SerialField(tag = 3103)
    public int bonus;

    /**
     * Each element holds one position in its own tag 25202.
     */
    @SerialField(tag = 25300)
    public List<PositionItem> bonusPositions;

}
