/*
 * Request sending a source key and an action, with the mode always set to 10; StatusRequest uses
 * the same tags with mode 5.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class ModeRequest extends BaseRequest {
    @SerialField(tag = 102)
    public String sourceKey;

    @SerialField(tag = 300)
    public int mode;

    @SerialField(tag = 301)
    public int action;


    public ModeRequest(String sourceKey, int action) {
        this.sourceKey = sourceKey;
        this.mode = 10;
        this.action = action;
    }

}
