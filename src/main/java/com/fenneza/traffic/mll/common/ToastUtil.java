/*
 * Shows short toasts with the application context, so callers need no Activity. The int form
 * resolves a string resource first.
 */
package com.fenneza.traffic.mll.common;

import android.widget.Toast;

import com.fenneza.traffic.mll.SurfaceApplication;

public final class ToastUtil {

	public static void show(String text) {
		Toast.makeText(SurfaceApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
	}

	public static void show(int resId) {
		show(SurfaceApplication.getInstance().getString(resId));
	}
}
