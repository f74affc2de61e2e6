/*
 * Places an order for a phone number, package and payment type, optionally with the chosen coupon.
 * On a 2000 reply it starts the matching payment flow with the returned order.
 */
package com.fenneza.traffic.mll.surface.view;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.OrderRequest;
import com.fenneza.traffic.mll.data.model.ServiceInfo;
import com.fenneza.traffic.mll.data.model.entity.PayOrderResponse;

/**
 * 下单: 号码、流量包、支付方式(4支付宝, 5微信)和勾选的流量券，成功后发起支付
 */
final class OrderSubmitTask extends LoadDataTask {
	final RechargeFragment fragment;
	private ServiceInfo service;
	private int payType;
	private String number;
	private String coupon;

	OrderSubmitTask(RechargeFragment fragment, ServiceInfo service, int payType, String number) {
		this.fragment = fragment;
		this.service = service;
		this.payType = payType;
		this.number = number;
		// The coupon is fixed when the task is built, and only if one is selected and its switch
		// is checked; otherwise it stays null and the order is sent without one.
		if (fragment.selectedCoupon != null && fragment.couponCheckView.isChecked()) {
			coupon = fragment.selectedCoupon.title;
		}
	}

	@Override
	public final Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		// serviceId is sent as a string, matching the other package requests.
		return ApiClient.request(new OrderRequest(number, payType, String.valueOf(service.serviceId), coupon));
	}

	@Override
	public final void onSuccess(int action, Object result) {
		PayOrderResponse response = (PayOrderResponse) result;
		if (response.code != 2000) {
			ToastUtil.show(response.message);
		} else if (payType == 4) {
			RechargeFragment.startAlipay(fragment, service, response);
		} else {
			RechargeFragment.startWeChatPay(fragment, service, response);
		}
	}

	@Override
	public final void onError(int action, int errorCode, Exception e) {
		// A failed request only toasts; no payment flow is started.
		ToastUtil.show(e.getMessage());
	}
}
