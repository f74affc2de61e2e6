/*
 * Reads and writes session values in PrefHelper, mostly under keys ending in a channel id, as in
 * "user_phone_" + "123". Methods without a channelId parameter use the saved "user_channelId";
 * when none is saved, string concatenation makes the key end in "null". Cached server replies are
 * stored as serialized objects.
 */
package com.fenneza.traffic.mll.app;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.SurfaceApplication;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DetailResponse;
import com.fenneza.traffic.mll.data.model.StatusResponse;

/**
 * 当前用户与应用的会话数据，按渠道号保存
 */
public final class AppSession {

	/**
	 * Stores title under the same "user_phone_" key that getPhoneNumber reads.
	 */
	public static void saveTitle(String channelId, String title) {
		PrefHelper.putString("user_phone_" + channelId, title);
	}

	public static String getPhoneNumber(String channelId) {
		return PrefHelper.getString("user_phone_" + channelId, null);
	}

	public static void saveDetail(String channelId, DetailResponse detail) {
		PrefHelper.saveObject(detail, "user_detail_" + channelId);
	}

	public static DetailResponse getUserDetail() {
		return (DetailResponse) PrefHelper.readObject("user_detail_" + PrefHelper.getString("user_channelId", null));
	}

	/**
	 * Returns -1 when no index is stored. saveIndex writes through put(), which uses putInt for an
	 * Integer, so the types match.
	 */
	public static int getIconIndex(String channelId) {
		return PrefHelper.getInt("user_icon_" + channelId, -1);
	}

	public static void saveIndex(String channelId, int index) {
		PrefHelper.put("user_icon_" + channelId, index);
	}

	public static CountResponse getCountInfo() {
		return (CountResponse) PrefHelper.readObject("sys_conf");
	}

	public static StatusResponse getCachedStatus() {
		return (StatusResponse) PrefHelper.readObject("update_status");
	}

	public static void saveStatus(StatusResponse status) {
		PrefHelper.saveObject(status, "update_status");
	}

	public static String normalizeChannelId(String channelId) {
		return channelId == null ? null : channelId.trim();
	}

	/**
	 * The stored int is narrowed to short, so values outside -32768 to 32767 wrap; the default -1
	 * stays -1.
	 */
	public static short getCarrierOverride() {
		return (short) PrefHelper.getInt("carrier_override", -1);
	}

	public static String getSessionId() {
		return PrefHelper.getString("server_sessionId_" + PrefHelper.getString("user_channelId", null), null);
	}

	public static int getVersion() {
		SurfaceApplication app = SurfaceApplication.getInstance();
		try {
			// The installed package's versionCode, or 0 if the lookup fails.
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
