/*
 * Dialog subclass that only passes the context to Dialog.
 */
package com.fenneza.traffic.mll.surface.view.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}
}
