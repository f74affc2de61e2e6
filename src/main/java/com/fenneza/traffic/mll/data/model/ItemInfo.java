/*
 * Plain record for one list entry, with type, name, count and timestamp mapped under tags 10001 to
 * 10006.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class ItemInfo {
    @SerialField(tag = 10001)
    public byte type;

    @SerialField(tag = 10003)
    public String name;

    @SerialField(tag = 10004)
    public int count;

    @SerialField(tag = 10006)
    public long timestamp;
}
