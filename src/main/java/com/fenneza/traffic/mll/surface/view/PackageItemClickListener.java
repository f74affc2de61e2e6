/*
 * Handles a tap on a package: it marks that package as selected and shows its details.
 */
package com.fenneza.traffic.mll.surface.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中流量包并显示它的生效时间、价格和返还的M币
 */
final class PackageItemClickListener implements AdapterView.OnItemClickListener {
	final RechargeFragment fragment;

	PackageItemClickListener(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.packageAdapter.select(position);
		// The adapter's highlight and the fragment's index are both updated before showPackageInfo
		// reads selectedIndex.
		fragment.selectedIndex = position;
		RechargeFragment.showPackageInfo(fragment);
	}
}
