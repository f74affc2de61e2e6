/*
 * Handler that turns a payment-result message into the success or failure dialog.
 */
package com.fenneza.traffic.mll.surface.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneza.lib.pay.core.PayExecutor;

/**
 * 支付结果: 显示成功或失败对话框
 */
final class MainHandler extends Handler {
	final RechargeFragment fragment;

	MainHandler(RechargeFragment fragment, Looper looper) {
		super(looper);
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Other message types are ignored. arg1 equal to 1 means success; any other value shows
		// the failure dialog.
		if (msg.what == PayExecutor.PAY_RESULT) {
			RechargeFragment.showPayResultDialog(fragment, msg.arg1 == 1);
		}
	}
}
