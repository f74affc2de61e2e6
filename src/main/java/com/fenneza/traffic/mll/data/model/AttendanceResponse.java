package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

/**
 * Attendance reply; the header fields use tags 13000 to 13003, and each entry in days is an
 * AttendanceItem.
 */
public class AttendanceResponse extends BaseResponse {
    @SerialField(tag = 13000)
    public int signState;
    @SerialField(tag = 13001)
    public int signedValue;
    @SerialField(tag = 13002)
    public long lastAttendanceDate;
    @SerialField(tag = 13003)
    public byte unsignedValue;

    @SerialField(tag = 13100)
    public List<AttendanceItem> days;
}
