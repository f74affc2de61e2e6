/*
 * Payment request sending a product id, an integer amount, a count and a byte payment type, copied
 * unchanged from the constructor arguments, with the BaseRequest session fields.
 */
package com.fenneza.traffic.mll.data.model;

import com.fenneza.lib.serial.SerialField;

public final class PayRequest extends BaseRequest {

    @SerialField(tag = 102)
    public String productId;

    @SerialField(tag = 103)
    public int amount;

    @SerialField(tag = 20001)
    public int count;

    @SerialField(tag = 20002)
    public byte payType;


    public PayRequest(String productId, int amount, int count, byte payType) {
        this.productId = productId;
        this.amount = amount;
        this.count = count;
        this.payType = payType;
    }

}
