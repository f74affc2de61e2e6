/*
 * Collects device facts into public static fields in a static initializer that runs on first use
 * of the class, so the application instance must already be available by then; getOperatorType
 * works out a carrier bucket afresh on each call.
 */
package com.fenneza.lib.device;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.fenneza.lib.http.HttpUtil;
import com.fenneza.traffic.mll.SurfaceApplication;

/**
 * 获取的设备信息
 * */
public final class DeviceInfo {

	public static String macAddress;

	public static short screenWidth;

	public static short screenHeight;
	//屏幕密度
	//0: <=.75, 1: <=1.0, 2: <=1.5, 3: >1.5
	public static byte densityLevel;

	public static short clientVersion = 100;

	public static String manufacturer;

	public static String model;

	public static int sdkVersion;

	//附加信息
	public static String extraInfo = "";

	public static String packageName;

	static {
		HttpUtil.updateNetworkState(SurfaceApplication.instance);

		manufacturer = Build.MANUFACTURER.length() > 32?Build.MANUFACTURER.substring(0, 32):Build.MANUFACTURER;
		model = Build.MODEL.length() > 32?Build.MODEL.substring(0, 32):Build.MODEL;
		sdkVersion = Build.VERSION.SDK_INT;

		WifiManager wifiManager = (WifiManager)SurfaceApplication.instance.getSystemService("wifi");
		if(wifiManager != null) {
			WifiInfo connectionInfo;
			if((connectionInfo = wifiManager.getConnectionInfo()) != null) {
				macAddress = connectionInfo.getMacAddress();
			}
		}
		
		DisplayMetrics displayMetrics = SurfaceApplication.instance.getResources().getDisplayMetrics();
		screenWidth = (short)displayMetrics.widthPixels;
		screenHeight = (short)displayMetrics.heightPixels;
		// The small margins put exact densities in the lower bucket: a density of 1.5 gives level
		// 2, and 2.0 gives level 3.
		if(displayMetrics.density <= 0.750001F) {
			densityLevel = 0;
		}else if(displayMetrics.density <= 1.000001F){
			densityLevel = 1;
		}else if(displayMetrics.density <= 1.500001F) {
			densityLevel = 2;
		} else{
			densityLevel = 3;
		}

		packageName = SurfaceApplication.instance.getPackageName();
	}

	/**
	 * 运营商类型: 0, 1, 2, 其他为3
	 * */
	public static char getOperatorType() {
		int mnc = SurfaceApplication.instance.getResources().getConfiguration().mnc;

		int code;
		try {
			String imsi;
			// Characters 3 and 4 of the IMSI are parsed as a two-digit number; an IMSI of five
			// characters or fewer, or a non-numeric pair, uses the configuration's mnc instead.
			if(TextUtils.isEmpty(imsi = DeviceIds.getImsi()) || imsi.length() <= 5) {
				code = mnc;
			} else {
				code = Integer.parseInt(imsi.subSequence(3, 5).toString());
				if(code == mnc) {
					code = mnc;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = mnc;
		}

		// The result is a char holding 0 to 3, not a digit character; for example an IMSI whose
		// fourth and fifth characters are 06 parses to 6 and returns 1.
		switch(code) {
		case 0:
		case 2:
		case 7:
			code = 0;
			break;
		case 1:
		case 6:
			code = 1;
			break;
		case 3:
		case 5:
		case 99:
			code = 2;
			break;
		default:
			code = 3;
		}

		return (char)code;
	}
}
