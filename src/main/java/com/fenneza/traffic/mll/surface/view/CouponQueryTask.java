/*
 * Asks the server which coupons apply to a package, using its service id and sort value. It passes
 * the reply back to the fragment.
 */
package com.fenneza.traffic.mll.surface.view;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.ModeRequest;
import com.fenneza.traffic.mll.data.model.RecordResponse;
import com.fenneza.traffic.mll.data.model.ServiceInfo;

/**
 * 查询用户可用于该流量包的流量券
 */
final class CouponQueryTask extends LoadDataTask {
	final RechargeFragment fragment;
	private ServiceInfo info;

	CouponQueryTask(RechargeFragment fragment, ServiceInfo info) {
		this.fragment = fragment;
		this.info = info;
	}

	@Override
	public final Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		return ApiClient.request(new ModeRequest(String.valueOf(info.serviceId), info.sort));
	}

	@Override
	public final void onSuccess(int action, Object result) {
		// The package is passed along with the reply, so the fragment prices the package this task
		// was built for, even if the selection has changed since.
		fragment.applyRecords((RecordResponse) result, info);
	}

	@Override
	public final void onError(int action, int errorCode, Exception e) {
		// On failure it shows the plain price with no coupon, so the price area is never left
		// empty.
		RechargeFragment.showPrice(fragment, info, null);
	}
}
