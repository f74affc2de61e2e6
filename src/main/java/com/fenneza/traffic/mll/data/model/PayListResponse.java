/*
 * Reply with a summary string and a list of PayItem entries.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

public class PayListResponse extends BaseResponse {

    @SerialField(tag = 116102)
    public String summary;

    @SerialField(tag = 116103)
    public List<PayItem> items;

}
