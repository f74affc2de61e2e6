/*
 * Watches the phone field and resets the recharge views on every edit. It stores and queries the
 * number only when it is 11 digits and valid.
 */
package com.fenneza.traffic.mll.surface.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入11位合法号码时查询号码信息，否则重置界面
 */
final class PhoneTextWatcher implements TextWatcher {
	final RechargeFragment fragment;

	PhoneTextWatcher(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Spaces are removed first, so "138 0000 0000" counts as 11 characters.
		String number = s.toString().replaceAll(" ", "");
		// The reset runs before the check, so any edit clears the old packages and prices.
		RechargeFragment.resetViews(fragment);
		if (number.length() == 11 && RechargeFragment.isValidPhoneNumber(number)) {
			fragment.phoneNumber = number;
			RechargeFragment.queryPhoneInfo(fragment, number);
		} else {
			// Clearing phoneNumber also makes any reply still in flight fail the match in
			// PhoneInfoTask.
			fragment.phoneNumber = null;
		}
	}
}
