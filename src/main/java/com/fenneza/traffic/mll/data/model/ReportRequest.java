/*
 * Request that carries a text and a code chosen by the caller; the constructor always sets kind to
 * 10, and callers pass only text and code.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class ReportRequest extends BaseRequest {
    @SerialField(tag = 102)
    public String text;

    @SerialField(tag = 300)
    public int kind;

    @SerialField(tag = 301)
    public int code;

    public ReportRequest(String text, int code) {
        super();
        this.text = text;
        kind = 10;
        this.code = code;
    }
}
