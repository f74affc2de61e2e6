/*
 * Serializable record of one attendance day, holding its day number and the M币 amount it earns.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public final class AttendanceItem implements Serializable {
    @SerialField(tag = 13101)
    public int day;

    @SerialField(tag = 13102)
    public int earnMb;
}
