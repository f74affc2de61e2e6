/*
 * Order request with an order id, type, product code and extra text; the version is not a
 * parameter but is read from AppSession when the object is built, so it reflects the app version
 * at that moment.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.app.AppSession;

public final class OrderRequest extends BaseRequest {

    @SerialField(tag = 101)
    public String orderId;

    @SerialField(tag = 103)
    public int version;

    @SerialField(tag = 200)
    public int type;

    @SerialField(tag = 201)
    public String productCode;

    @SerialField(tag = 3000)
    public String extra;

    public OrderRequest(String orderId, int type, String productCode, String extra) {
        this.orderId = orderId;
        this.version = AppSession.getVersion();
        this.type = type;
        this.productCode = productCode;
        this.extra = extra;
    }

}
