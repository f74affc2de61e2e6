/*
 * Paged reply with a page index starting at 0, a page size, a total and the list of GroupItem
 * entries on tag 12000.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.util.List;

public class GroupListResponse extends BaseResponse {
    @SerialField(tag = 301)
    public int pageIndex = 0;

    @SerialField(tag = 302)
    public int pageSize;

    @SerialField(tag = 303)
    public int total;

    @SerialField(tag = 12000)
    public List<GroupItem> groups;
}
