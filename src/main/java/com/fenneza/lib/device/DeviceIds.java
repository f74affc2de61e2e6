/*
 * Returns the IMEI and IMSI, each falling back to an earlier value when the telephony service
 * reports none.
 */
package com.fenneza.lib.device;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.SurfaceApplication;

/**
 * 实现方案: 1. 对IMEI，IMSI等获取进行封装
 * 
 */
public final class DeviceIds{

	private static String imei;

	private static String lastSubscriberId = "";

	/**
	 * 获取IMEI号
	 * 
	 * @return String imei
	 */
	public static String getImei() {
		// Cached in a static field; an empty service result falls back to the saved preference,
		// and a non-empty one is saved for later runs.
		if (TextUtils.isEmpty(imei)) {
			imei = ((TelephonyManager) SurfaceApplication.getInstance().
					getSystemService("phone")).getDeviceId();
			if (TextUtils.isEmpty(imei)) {
				imei = PrefHelper.get("imei", null);
			} else {
				PrefHelper.put("imei", imei);
			}
		}
		return imei;
	}

	/**
	 * 获取IMSI号
	 * 
	 * @return String IMSI
	 */
	public static String getImsi() {
		String subscriberId = ((TelephonyManager) SurfaceApplication.instance
				.getSystemService("phone")).getSubscriberId();
		// Short-circuit order tries the service, then SimInfo's first and second ids, which
		// SimInfo.detect sets, keeping the first non-empty one.
		if (TextUtils.isEmpty(subscriberId) && 
				TextUtils.isEmpty(subscriberId = SimInfo.subscriberId1)  && 
				TextUtils.isEmpty(subscriberId = SimInfo.subscriberId2)) {
			// With all sources empty, the last IMSI returned is reused, or SimInfo.fallbackId if
			// none was.
			if (TextUtils.isEmpty(lastSubscriberId)) {
				return SimInfo.fallbackId;
			}
			return lastSubscriberId;
		}
		return lastSubscriberId = subscriberId;
	}

}
