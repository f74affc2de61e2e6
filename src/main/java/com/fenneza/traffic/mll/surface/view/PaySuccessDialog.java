/*
 * Success dialog. With level 50 the text reads "充值成功后返50M币"; a level of 0 or less shows the plain
 * arrival text.
 */
package com.fenneza.traffic.mll.surface.view;

import android.app.Activity;

final class PaySuccessDialog extends PayResultDialog {

	PaySuccessDialog(RechargeFragment fragment, Activity activity, int level) {
		super(fragment, activity, "支付成功", level > 0 ? "充值成功后返" + level + "M币" : "流量将尽快到账");
	}
}
