/*
 * One group entry in a GroupListResponse, with id, index, count, title, kind, timestamp, sort
 * order, icon and a nested list of StepItem values under tag 12100.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;
import java.util.List;

public final class GroupItem implements Serializable {
    @SerialField(tag = 12001)
    public String groupId;


    @SerialField(tag = 12002)
    public int index;

    @SerialField(tag = 12003)
    public int count;


    @SerialField(tag = 12004)
    public String title;


    /**
     * not serialized
     */
    public String desc;

    @SerialField(tag = 12005)
    public byte kind;

    @SerialField(tag = 12010)
    public long timestamp;

    /**
     * Holds StepItem objects, each with a byte kind and a number of seconds.
     */
    @SerialField(tag = 12100)
    public List<StepItem> steps;

    @SerialField(tag = 12012)
    public int sort;

    @SerialField(tag = 12014)
    public String icon;

}
