/*
 * Reply that carries a total under tag 303 and the ItemInfo entries under tag 10000.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

public class ListResponse extends BaseResponse {
    @SerialField(tag = 303)
    public int total;

    @SerialField(tag = 10000)
    public List<ItemInfo> items;
}
