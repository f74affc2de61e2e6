/*
 * Re-checks the next button after every text change and enables it only when both the mobile and
 * captcha inputs are non-empty.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * 手机号和验证码都已填写时才能点下一步
 */
final class InputTextWatcher implements TextWatcher {
	private ForgetPasswdActivity activity;

	InputTextWatcher(ForgetPasswdActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads both fields instead of s, so one watcher instance can be attached to both inputs.
		activity.nextButton.setEnabled(!TextUtils.isEmpty(activity.mobileInput.getText())
				&& !TextUtils.isEmpty(activity.captchaInput.getText()));
	}
}
