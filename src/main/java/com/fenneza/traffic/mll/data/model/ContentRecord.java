/*
 * One content entry in a reply list such as RecordResponse's records, holding title, author, kind,
 * cover link, start and end times, id, extra text, duration and file size.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public final class ContentRecord implements Serializable {

    @SerialField(tag = 19101)
    public String title;

    @SerialField(tag = 19102)
    public String author;

    @SerialField(tag = 19103)
    public byte kind;

    @SerialField(tag = 19104)
    public String coverUrl;

    @SerialField(tag = 19105)
    public long startTime;

    @SerialField(tag = 19106)
    public long endTime;

    @SerialField(tag = 19107)
    public String contentId;

    @SerialField(tag = 19109)
    public String extra;

    @SerialField(tag = 19110)
    public int duration;

    @SerialField(tag = 19111)
    public long fileSize;


}
