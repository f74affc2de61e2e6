/*
 * When the number box gains focus, opens its dropdown of past numbers, but only if there are any.
 */
package com.fenneza.traffic.mll.surface.view;

import android.view.View;

/**
 * 号码框获得焦点时显示充值过的号码
 */
final class FocusListener implements View.OnFocusChangeListener {
	final RechargeFragment fragment;

	FocusListener(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && fragment.historyAdapter.getCount() > 0) {
			fragment.phoneInput.showDropDown();
		}
	}
}
