/*
 * Order fields that PayExecutor quotes into its order string; orderId and totalFee must be
 * non-empty.
 */
package com.fenneza.lib.pay.model;

/**
 * 支付宝订单参数
 */
public final class PayRequest {
	public String orderId;
	public String subject;
	public String body;
	public String totalFee;
	public String notifyUrl;
	/**
	 * 未付款交易的超时时间(分钟)
	 */
	public int timeout;
}
