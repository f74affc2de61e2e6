/*
 * Paged reply holding a page index starting at 0 and a list of ContentRecord entries.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

public class RecordListResponse extends BaseResponse {
    @SerialField(tag = 303)
    public int pageIndex = 0;

    @SerialField(tag = 19000)
    public List<ContentRecord> records;
}
