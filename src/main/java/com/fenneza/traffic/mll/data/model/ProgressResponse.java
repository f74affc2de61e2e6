/*
 * Reply giving an integer progress together with a title, a url and a label string.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class ProgressResponse extends BaseResponse {

    @SerialField(tag = 21102)
    public int progress;

    @SerialField(tag = 21103)
    public String title;

    @SerialField(tag = 21104)
    public String url;

    @SerialField(tag = 21105)
    public String label;


}
