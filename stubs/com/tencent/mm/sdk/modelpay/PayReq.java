/*
 * Stand-in for WeChat's SDK payment request (billing is not rebuilt here): the fields the app sets.
 */
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
