/*
 * One step inside a GroupItem, giving a byte kind and a number of seconds.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public final class StepItem implements Serializable {
    @SerialField(tag = 12101)
    public byte kind;

    @SerialField(tag = 12102)
    public int seconds;


}
