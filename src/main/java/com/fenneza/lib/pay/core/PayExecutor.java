/*
 * Starts an Alipay payment: pay() checks its inputs, builds a quoted key=value order string, runs
 * the SDK's PayTask on a new thread and sends PAY_RESULT to the handler. That thread uses the
 * activity and handler given to the constructor.
 */
package com.fenneza.lib.pay.core;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.fenneza.lib.pay.model.PayRequest;

/**
 * 支付宝支付: 生成订单串，在工作线程交给支付服务，结果发给handler
 */
public final class PayExecutor {
	/**
	 * 支付结果消息, arg1为1表示已付款
	 */
	public static final int PAY_RESULT = 1;

	private Activity activity;
	private Handler handler;

	public PayExecutor(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Returns false and starts nothing when a reference is missing or orderId or totalFee is
	 * empty. A true result only means the thread was started.
	 */
	public boolean pay(PayRequest request) {
		if (activity == null || handler == null || TextUtils.isEmpty(request.orderId)
				|| TextUtils.isEmpty(request.totalFee)) {
			return false;
		}
		final String order = buildOrder(request);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(order, true);
				// Only the text resultStatus={9000} counts as paid. The message carries arg1 1 or
				// 0 and the raw result string as obj.
				boolean paid = result != null && result.contains("resultStatus={9000}");
				handler.sendMessage(handler.obtainMessage(PAY_RESULT, paid ? 1 : 0, 0, result));
			}
		}).start();
		return true;
	}

	private static String buildOrder(PayRequest request) {
		// The timeout gets an m suffix, so timeout 30 becomes it_b_pay="30m".
		return "out_trade_no=\"" + request.orderId + "\"&subject=\"" + request.subject + "\"&body=\""
				+ request.body + "\"&total_fee=\"" + request.totalFee + "\"&notify_url=\"" + request.notifyUrl
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\""
				+ request.timeout + "m\"";
	}
}
