/*
 * Reply holding only a list of ContentRecord entries on tag 19000.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

public class RecordResponse extends BaseResponse {

    @SerialField(tag = 19000)
    public List<ContentRecord> records;
}
