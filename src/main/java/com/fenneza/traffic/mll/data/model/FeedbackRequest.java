/*
 * Feedback request built on DeviceInfo; its content on tag 116102 starts out null until it is
 * assigned.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class FeedbackRequest extends DeviceInfo {

    @SerialField(tag = 116102)
    public String content;


    public FeedbackRequest() {
        this.content = null;
    }

}
