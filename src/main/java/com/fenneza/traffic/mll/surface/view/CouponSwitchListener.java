/*
 * Reprices the selected package when the coupon switch changes, using the selected coupon or none.
 */
package com.fenneza.traffic.mll.surface.view;

import android.widget.CompoundButton;

/**
 * 勾选时使用选中的流量券，取消时按原价
 */
final class CouponSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final RechargeFragment fragment;

	CouponSwitchListener(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (fragment.selectedIndex < 0 || fragment.selectedIndex >= fragment.packageList.size()
				|| (isChecked && fragment.selectedCoupon == null)) {
			return;
		}
		RechargeFragment.showPrice(fragment, fragment.packageList.get(fragment.selectedIndex),
				isChecked ? fragment.selectedCoupon : null);
	}
}
