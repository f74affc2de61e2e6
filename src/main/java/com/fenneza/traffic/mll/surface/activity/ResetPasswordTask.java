/*
 * Sends a phone number and verification code to the server to reset the password, then either
 * closes the screen or re-enables the submit button. The server reply is always toasted, whether
 * or not it succeeds.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;
import android.view.View;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.BaseResponse;
import com.fenneza.traffic.mll.data.model.ConfigRequest;

/**
 * 用手机号和验证码重置密码
 */
final class ResetPasswordTask extends LoadDataTask {
	private ForgetPasswdActivity activity;
	private String phone;
	private String code;
	private View button;

	ResetPasswordTask(ForgetPasswdActivity activity, String phone, String code, View button) {
		this.activity = activity;
		this.phone = phone;
		this.code = code;
		this.button = button;
	}

	@Override
	public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		// The returned response object is what onSuccess casts to BaseResponse.
		return ApiClient.request(new ConfigRequest(phone, 8, code));
	}

	@Override
	public void onSuccess(int action, Object result) {
		BaseResponse response = (BaseResponse) result;
		ToastUtil.show(response.message);
		// Only code 2000 closes the screen. Any other code re-enables the button so the user can
		// submit again.
		if (response.code == 2000) {
			activity.finish();
		} else {
			button.setEnabled(true);
		}
	}

	@Override
	public void onError(int action, int errorCode, Exception e) {
		// A failed request also re-enables the button, the same as a rejected reply.
		ToastUtil.show(e.getMessage());
		button.setEnabled(true);
	}
}
