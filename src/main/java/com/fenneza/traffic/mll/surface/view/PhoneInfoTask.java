/*
 * Looks up a phone number's carrier, region and available packages, and passes a 2000 reply to the
 * fragment.
 */
package com.fenneza.traffic.mll.surface.view;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.TextRequest;
import com.fenneza.traffic.mll.data.model.entity.PhoneInfoResponse;

/**
 * 查询号码的运营商、地区和可订购的流量包
 */
final class PhoneInfoTask extends LoadDataTask {
	final RechargeFragment fragment;
	private String number;

	PhoneInfoTask(RechargeFragment fragment, String number) {
		this.fragment = fragment;
		this.number = number;
	}

	@Override
	public final Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		return ApiClient.request(new TextRequest(number));
	}

	@Override
	public final void onSuccess(int action, Object result) {
		PhoneInfoResponse response = (PhoneInfoResponse) result;
		// Replies for a number that no longer matches the field are dropped, so a slow earlier
		// lookup cannot overwrite a newer one. Non-2000 replies are dropped silently.
		if (response.code == 2000 && number.equals(fragment.phoneNumber)) {
			RechargeFragment.showPhoneInfo(fragment, response);
		}
	}

	@Override
	public final void onError(int action, int errorCode, Exception e) {
		ToastUtil.show(e.getMessage());
	}
}
