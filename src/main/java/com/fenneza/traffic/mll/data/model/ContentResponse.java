/*
 * Reply that adds one content string on tag 22001 to the base code and message.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class ContentResponse extends BaseResponse {

    @SerialField(tag = 22001)
    public String content;
}
