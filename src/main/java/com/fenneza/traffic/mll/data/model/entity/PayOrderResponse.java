package com.fenneza.traffic.mll.data.model.entity;

import com.fenneza.lib.serial.SerialField;
import com.fenneza.traffic.mll.data.model.BaseResponse;

/**
 * Order reply: the order id and amount, and the fields each pay way needs (notify url for Alipay,
 * prepay id, nonce, time stamp, package and sign for WeChat Pay).
 */
public class PayOrderResponse extends BaseResponse {
    /**
     * Tags 20101 to 20108 identify the fields in the reply. Changing a tag stops that field from
     * being filled.
     */
    @SerialField(tag = 20101)
    public String orderId;
    @SerialField(tag = 20102)
    public String totalFee;
    @SerialField(tag = 20103)
    public String notifyUrl;
    @SerialField(tag = 20104)
    public String prepayId;
    @SerialField(tag = 20105)
    public String nonceStr;
    @SerialField(tag = 20106)
    public String timeStamp;
    @SerialField(tag = 20107)
    public String packageValue;
    @SerialField(tag = 20108)
    public String sign;
}
