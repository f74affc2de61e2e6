/*
 * Submission request with a token, kind, count, title, optional extra info and a list of
 * ProgramItem entries; the constructor adds the app version and the stored channel code.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.app.AppSession;

import java.util.List;

public final class SubmitRequest extends BaseRequest {
    @SerialField(tag = 102)
    public String token;

    @SerialField(tag = 15000)
    public byte kind;

    @SerialField(tag = 15001)
    public int count;

    @SerialField(tag = 15002)
    public String title;

    @SerialField(tag = 15003)
    public String extraInfo;

    @SerialField(tag = 15004)
    public String channelCode;

    @SerialField(tag = 103)
    public int version;

    @SerialField(tag = 15100)
    public List<ProgramItem> items;

    public SubmitRequest(String token, byte kind, int count, String title, String sourceType, List<ProgramItem> items) {
        this(token, kind, count, title, items);
        // This runs after the five-argument constructor, so a non-null sourceType is stored even
        // when that constructor returned early.
        if (sourceType != null) {
            this.extraInfo = sourceType;
        }
    }

    public SubmitRequest(String token, byte kind, int count, String title, List<ProgramItem> items) {
        // Any null among token, title and items leaves every field at its default, including
        // version 0 and a null channel code.
        if (token == null || title == null || items == null) {
            return;
        }
        this.token = token;
        this.kind = kind;
        this.count = count;
        this.title = title;
        this.items = items;
        this.version = AppSession.getVersion();
        this.channelCode = PrefHelper.getString("channelCode", "");
    }

}
