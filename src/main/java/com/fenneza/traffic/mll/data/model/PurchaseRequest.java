/*
 * Purchase request sending a user id, channel id, order number and extra text, plus the app
 * version read from AppSession at construction; none of the arguments is checked, so nulls are
 * stored as given.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.app.AppSession;

public final class PurchaseRequest extends BaseRequest {

    @SerialField(tag = 101)
    public String userId;

    @SerialField(tag = 103)
    public int version;

    @SerialField(tag = 201)
    public String channelId;

    @SerialField(tag = 4000)
    public String orderNo;

    @SerialField(tag = 4001)
    public String extra;

    public PurchaseRequest(String userId, String channelId, String orderNo, String extra) {
        this.userId = userId;
        this.version = AppSession.getVersion();
        this.channelId = channelId;
        this.orderNo = orderNo;
        this.extra = extra;
    }

}
