package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

/**
 * Detail reply; mbBalance is a long, while SpinResult reads the same tag 3103 as an int.
 */
public class DetailResponse extends BaseResponse {


    @SerialField(tag = 100)
    public String sessionId;

    @SerialField(tag = 3100)
    public String title;

    @SerialField(tag = 3102)
    public String url;
    @SerialField(tag = 3103)
    public long mbBalance;

    @SerialField(tag = 3110)
    public String author;


    @SerialField(tag = 3113)
    public String cover;

    @SerialField(tag = 3114)
    public int status;

    @SerialField(tag = 3115)
    public int couponCount;


}
