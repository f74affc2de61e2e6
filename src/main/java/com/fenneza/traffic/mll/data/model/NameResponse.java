/*
 * Reply carrying one name string on tag 1100.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class NameResponse extends BaseResponse {
    @SerialField(tag = 1100)
    public String name;
}
