/*
 * At startup the application publishes itself and app metadata in static fields. It then points
 * HttpUtil's primary and backup host and port at the same configured server, refreshes the network
 * state and runs SIM detection. instance stays null until onCreate runs, and PrefHelper and
 * ToastUtil depend on it.
 */
package com.fenneza.traffic.mll;

import android.app.Application;

import com.fenneza.lib.device.SimInfo;
import com.fenneza.lib.http.HttpUtil;

public class SurfaceApplication extends Application {
	public static SurfaceApplication instance;
	public static String appVersion;
	public static int appChannel;
	public static String appId;
	public static int platform = 1;

	public static SurfaceApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			// If the package lookup fails, appVersion stays null and startup continues.
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		appChannel = getResources().getInteger(R.integer.app_channel);
		appId = getPackageName();
		// 服务器地址来自资源配置
		HttpUtil.primaryHost = HttpUtil.backupHost = getString(R.string.server_host);
		HttpUtil.primaryPort = HttpUtil.backupPort = getResources().getInteger(R.integer.server_port);
		HttpUtil.updateNetworkState(this);
		SimInfo.detect();
	}
}
