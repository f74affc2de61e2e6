/*
 * Reply with total, count, offset and label; total and offset are initialised to 0 explicitly,
 * while count gets Java's default of 0.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class CountResponse extends BaseResponse {
    @SerialField(tag = 17001)
    public int total = 0;

    @SerialField(tag = 17002)
    public int count;

    @SerialField(tag = 17003)
    public int offset = 0;

    @SerialField(tag = 17004)
    public String label;
}
