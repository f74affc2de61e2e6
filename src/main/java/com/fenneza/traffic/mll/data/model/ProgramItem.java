/*
 * Item listed in SubmitRequest, holding a byte kind, an index and a name.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public final class ProgramItem implements Serializable {
    @SerialField(tag = 15101)
    public byte kind;

    @SerialField(tag = 15102)
    public int index;

    @SerialField(tag = 15103)
    public String name;

    /**
     * The amount argument is stored as index and the channel argument as name.
     */
    public ProgramItem(byte kind, int amount, String channel) {
        this.kind = kind;
        this.index = amount;
        this.name = channel;


    }
}
