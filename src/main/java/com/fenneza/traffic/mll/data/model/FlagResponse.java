/*
 * Reply carrying a single byte flag on tag 2100 besides the code and message.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class FlagResponse extends BaseResponse {

    @SerialField(tag = 2100)
    public byte flag;
}
