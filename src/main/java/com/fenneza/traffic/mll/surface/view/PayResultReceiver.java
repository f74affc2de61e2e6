/*
 * Receives the WeChat Pay result broadcast and shows the matching dialog.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 微信支付结果广播: errCode为0表示已付款
 */
final class PayResultReceiver extends BroadcastReceiver {
	final RechargeFragment fragment;

	PayResultReceiver(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// A missing errCode defaults to -1 and is shown as a failure.
		RechargeFragment.showPayResultDialog(fragment, intent.getIntExtra("errCode", -1) == 0);
	}
}
