package com.fenneza.traffic.mll.data.net.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

/**
 * Uses tag 25202, which SpinResult uses for free.
 */
public final class PositionItem implements Serializable {

    /**
     * This is one entry of SpinResult.bonusPositions. As a byte, it holds values from -128 to 127.
     */
    @SerialField(tag = 25202)
    public byte position;

}
