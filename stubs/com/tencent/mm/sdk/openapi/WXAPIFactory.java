/*
 * Stand-in for WeChat's SDK factory (billing is not rebuilt here). WeChat counts as not installed
 * unless a test's own call says otherwise; a payment sent to it is answered as not paid
 * (errCode -2) through the app's "pay_result_action" broadcast, as WeChat's callback would be.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
	private static volatile boolean installed;

	/** For tests only. */
	public static void setInstalled(boolean value) {
		installed = value;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return installed;
			}

			@Override
			public boolean isWXAppInstalled() {
				return installed;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return installed;
			}

			@Override
			public boolean sendReq(PayReq req) {
				if (!installed) {
					return false;
				}
				// This answers before sendReq returns, while WeChat answers only after its payment
				// screen closes.
				LocalBroadcastManager.getInstance(context)
						.sendBroadcast(new Intent("pay_result_action").putExtra("errCode", -2));
				return true;
			}
		};
	}
}
