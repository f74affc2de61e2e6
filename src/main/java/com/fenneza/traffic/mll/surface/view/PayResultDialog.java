/*
 * Base dialog for payment results, with a title, a text and two buttons. Both buttons close the
 * dialog; the orders button then also opens the order history through the fragment.
 */
package com.fenneza.traffic.mll.surface.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

/**
 * 支付结果对话框: 可查看订单或关闭
 */
class PayResultDialog extends Dialog implements View.OnClickListener {
	private RechargeFragment fragment;

	PayResultDialog(RechargeFragment fragment, Activity activity, String title, String text) {
		// Content is set in the constructor, so the views exist as soon as the dialog is built.
		super(activity, R.style.Dialog_Tip);
		this.fragment = fragment;
		setContentView(R.layout.pay_result_dialog);
		((TextView) findViewById(R.id.result_title)).setText(title);
		((TextView) findViewById(R.id.result_text)).setText(text);
		findViewById(R.id.result_orders).setOnClickListener(this);
		findViewById(R.id.result_close).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dismisses first for either button; only result_orders goes on to open the history.
		dismiss();
		if (v.getId() == R.id.result_orders) {
			fragment.openOrderHistory();
		}
	}
}
