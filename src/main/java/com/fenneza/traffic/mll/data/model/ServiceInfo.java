package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

/**
 * Service entry; effectType is a byte and is sent or received as one on the wire.
 */
public final class ServiceInfo implements Serializable {
    @SerialField(tag = 11001)
    public int serviceId;

    @SerialField(tag = 11003)
    public String name;

    @SerialField(tag = 11008)
    public int count;

    @SerialField(tag = 11010)
    public int sort;

    @SerialField(tag = 11012)
    public int level;

    @SerialField(tag = 11016)
    public byte effectType;
}
