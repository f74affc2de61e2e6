/*
 * Callback that AttendanceAdapter invokes with the tapped mark view.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.view.View;

public interface SignClickListener {
	public void onSignedClick(View view);
}
