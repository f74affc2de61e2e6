/*
 * Watches the M-coin amount field and keeps it within the allowed range. It also updates the
 * discount tip and the price to pay, treating info.sort as the package price in fen.
 */
package com.fenneza.traffic.mll.surface.view;

import android.text.Editable;
import android.text.TextWatcher;

import com.fenneza.traffic.mll.data.model.ServiceInfo;

import java.text.DecimalFormat;

/**
 * 使用的M币(1M币抵1分): 不超过余额，支付金额不低于最低支付金额
 */
final class CountTextWatcher implements TextWatcher {
	final RechargeFragment fragment;

	CountTextWatcher(RechargeFragment fragment) {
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
		// Does nothing while the M-coin panel is collapsed or no valid package is selected.
		if (!fragment.useMbExpanding.expanded || fragment.selectedIndex < 0
				|| fragment.selectedIndex >= fragment.packageList.size()) {
			return;
		}
		ServiceInfo info = fragment.packageList.get(fragment.selectedIndex);
		// The cap is the smaller of the balance and the price minus the minimum payment, floored
		// at 0. For example, a balance of 500, a price of 3000 and a minimum of 100 give min(500,
		// 2900) = 500; a price of 50 gives -50, which becomes 0.
		long most = Math.max(0, Math.min(fragment.userMbBalance, info.sort - fragment.minPayAmount));
		long used;
		try {
			// An empty field counts as 0. Text that won't parse (for example, too many digits) is
			// treated as the cap.
			used = s.length() == 0 ? 0 : Long.parseLong(s.toString());
		} catch (NumberFormatException e) {
			used = most;
		}
		if (used > most) {
			// Replacing the text fires this watcher again with the capped value, and that second
			// pass updates the display.
			s.replace(0, s.length(), String.valueOf(most));
			return;
		}
		// Converts fen to yuan for the tip; for example, 250 shows "2.50".
		fragment.showCouponPaidTip(new DecimalFormat("0.00").format(used / 100.0));
		fragment.currentPriceText.setText(RechargeFragment.formatPriceText((int) (info.sort - used)));
	}
}
