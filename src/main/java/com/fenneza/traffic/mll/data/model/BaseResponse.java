/*
 * Base reply decoded by serial tag: every response subclass inherits the result code on tag 1 and
 * the message on tag 2.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    @SerialField(tag = 1)
    public int code;

    @SerialField(tag = 2)
    public String message;

}
