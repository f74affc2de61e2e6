/*
 * Payment-result dialog with the fixed failure title and text.
 */
package com.fenneza.traffic.mll.surface.view;

import android.app.Activity;

final class PayFailedDialog extends PayResultDialog {

	PayFailedDialog(RechargeFragment fragment, Activity activity) {
		super(fragment, activity, "支付失败", "订单未支付，可以重新下单");
	}
}
