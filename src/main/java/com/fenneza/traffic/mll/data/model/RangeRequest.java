/*
 * Request sending a list of RangeItem bounds and a byte mode, with the platform taken from
 * SurfaceApplication at construction.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.SurfaceApplication;

import java.util.ArrayList;

public final class RangeRequest extends BaseRequest {

    @SerialField(tag = 25100)
    public ArrayList<RangeItem> ranges;

    @SerialField(tag = 25001)
    public int platform;

    @SerialField(tag = 25002)
    public byte mode;

    public RangeRequest(ArrayList<RangeItem> ranges, byte mode) {
        // The caller's list is stored by reference, so later changes to it show up in this
        // request.
        this.ranges = ranges;
        this.platform = SurfaceApplication.platform;
        this.mode = mode;
    }

}
