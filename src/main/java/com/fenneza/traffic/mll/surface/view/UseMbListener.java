/*
 * Expands the M-coin amount panel when it is checked and reprices from the entered amount.
 * Unchecking collapses it and restores the package price.
 */
package com.fenneza.traffic.mll.surface.view;

import android.widget.CompoundButton;

/**
 * 勾选使用M币时展开输入数量，取消时恢复原价
 */
final class UseMbListener implements CompoundButton.OnCheckedChangeListener {
	final RechargeFragment fragment;

	UseMbListener(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			fragment.useMbExpanding.expand();
			// Setting the same text fires the field's text watchers, so the price is recomputed
			// from the amount already entered.
			fragment.chooseCountsEdit.setText(fragment.chooseCountsEdit.getText());
		} else {
			fragment.useMbExpanding.collapse();
			RechargeFragment.restorePrice(fragment);
		}
	}
}
