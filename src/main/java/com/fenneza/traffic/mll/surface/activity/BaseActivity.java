/*
 * Base screen holding the static needRefresh flag, which MainActivity reads in onResume.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
	/**
	 * 为true时主界面重新加载余额
	 */
	public static boolean needRefresh;
}
