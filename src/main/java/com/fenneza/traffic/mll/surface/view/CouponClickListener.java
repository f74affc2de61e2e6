/*
 * Opens the coupon list for the selected package, passing the package as the "service" extra.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Intent;
import android.view.View;

import com.fenneza.traffic.mll.data.model.ServiceInfo;
import com.fenneza.traffic.mll.surface.activity.CouponListActivity;

/**
 * 打开选中流量包可用的流量券列表
 */
final class CouponClickListener implements View.OnClickListener {
	final RechargeFragment fragment;

	CouponClickListener(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Does nothing until a channel id exists and a valid package is selected.
		if (fragment.channelId == null || fragment.selectedIndex < 0
				|| fragment.selectedIndex >= fragment.packageList.size()) {
			return;
		}
		ServiceInfo info = fragment.packageList.get(fragment.selectedIndex);
		Intent intent = new Intent(fragment.activity, CouponListActivity.class);
		intent.putExtra("service", info);
		// Request code 1 marks the coupon-list reply in the fragment's activity result.
		fragment.startActivityForResult(intent, 1);
	}
}
