/*
 * One payment entry in PayListResponse, holding an order number, a product id and a long amount.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;

public final class PayItem implements Serializable {

    @SerialField(tag = 116100)
    public String orderNo;

    @SerialField(tag = 116104)
    public String productId;

    @SerialField(tag = 116106)
    public long amount;

}
