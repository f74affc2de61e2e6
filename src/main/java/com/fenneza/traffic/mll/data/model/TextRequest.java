/*
 * Request that carries only a text, under tag 102, the same tag ReportRequest uses for its text.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class TextRequest extends BaseRequest {
    @SerialField(tag = 102)
    public String text;

    public TextRequest(String text) {
        super();
        this.text = text;
    }
}
