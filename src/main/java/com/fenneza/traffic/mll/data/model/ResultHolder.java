/*
 * Plain holder with no serial tags for a result code, a success flag and a payload.
 */
package com.fenneza.traffic.mll.data.model;

public final class ResultHolder {
    public int code;
    public boolean success;
    public AttendanceItem payload;
}
