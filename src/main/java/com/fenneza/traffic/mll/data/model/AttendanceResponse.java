package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

/**
 * Attendance reply; the header fields use tags 13000 to 13003, and each entry in items is an
 * AttendanceItem.
 */
public class AttendanceResponse extends BaseResponse {
    @SerialField(tag = 13000)
    public int status;
    @SerialField(tag = 13001)
    public int count;
    @SerialField(tag = 13002)
    public long time;
    @SerialField(tag = 13003)
    public byte flag;

    @SerialField(tag = 13100)
    public List<AttendanceItem> items;
}
