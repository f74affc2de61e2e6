/*
 * Pair of integer bounds, start and end, used as an element of RangeRequest's list.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public final class RangeItem implements Serializable {
    @SerialField(tag = 25101)
    public int start;


    @SerialField(tag = 25102)
    public int end;


    public RangeItem(int start, int end) {
        this.start = start;
        this.end = end;
    }

}
