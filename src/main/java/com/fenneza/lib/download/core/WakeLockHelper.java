/*
 * Static holder for a wake lock and an ActivityManager; releasing nulls the lock, so a second
 * release call does nothing.
 */
package com.fenneza.lib.download.core;

import android.app.ActivityManager;
import android.os.PowerManager;

public final class WakeLockHelper {
	private static PowerManager.WakeLock wakeLock;
	private static ActivityManager activityManager;

	/**
	 * 释放WakeLock
	 */
	public static void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		activityManager = null;
	}
}
