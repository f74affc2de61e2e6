/*
 * Converts dp to pixels using the application's display density.
 */
package com.fenneza.traffic.mll.surface.util;

import com.fenneza.traffic.mll.SurfaceApplication;

public final class DisplayUtils {
	public static final DisplayUtils dip = new DisplayUtils();

	/**
	 * dp转像素
	 */
	public int toPixels(int dp) {
		// Adding 0.5 rounds to the nearest pixel. For example, 3dp at density 1.5 gives 4.5 + 0.5
		// = 5.
		return (int) (dp * SurfaceApplication.getInstance().getResources().getDisplayMetrics().density + 0.5f);
	}
}
