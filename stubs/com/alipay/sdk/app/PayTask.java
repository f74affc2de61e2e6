/*
 * Stand-in for Alipay's payment SDK (billing is not rebuilt here). It answers every payment as not
 * paid (resultStatus 6001); only a test's own call to answerPaid makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean paid;

	/** For tests only. */
	public static void answerPaid(boolean value) {
		paid = value;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Unlike Alipay's SDK, this answers at once without showing a payment page.
	 */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
