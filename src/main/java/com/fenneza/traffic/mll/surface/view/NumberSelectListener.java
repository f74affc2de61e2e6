/*
 * After a past number is picked from the dropdown, moves the cursor to the end and hides the
 * keyboard.
 */
package com.fenneza.traffic.mll.surface.view;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选中下拉的号码后收起键盘，号码由输入框的监听查询
 */
final class NumberSelectListener implements AdapterView.OnItemClickListener {
	final RechargeFragment fragment;

	NumberSelectListener(RechargeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The filled-in text triggers the number field's own watcher, so no query is needed here.
		fragment.phoneInput.setSelection(fragment.phoneInput.getText().length());
		fragment.hideKeyboard();
	}
}
