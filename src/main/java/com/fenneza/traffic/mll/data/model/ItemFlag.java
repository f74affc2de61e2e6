package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

/**
 * Uses tag 25202, which SummaryResponse uses for status.
 */
public final class ItemFlag implements Serializable {

    @SerialField(tag = 25202)
    public byte kind;

}
