/*
 * Status reply with an integer status, type and level plus title, url, remark and description
 * strings; url and remark sit on tags 1539 and 112301, outside the 2000 range used by the others.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public class StatusResponse extends BaseResponse {

    @SerialField(tag = 2000)
    public int status;

    @SerialField(tag = 2001)
    public int type;

    @SerialField(tag = 2002)
    public String title;

    @SerialField(tag = 1539)
    public String url;

    @SerialField(tag = 112301)
    public String remark;


    @SerialField(tag = 2004)
    public int level;

    @SerialField(tag = 2022)
    public String desc;


}
