/*
 * Download record that extends TaskBase with app id, file, URL, size, version and label fields,
 * each SerialField tag giving a field its serialized tag. The status is 1 until it is set, and it
 * is read and written through synchronized accessors so that threads see one value. getCacheKey
 * builds a package-and-version key once and caches it, and getProgress derives a percentage from
 * downloadedSize and totalSize.
 */
package com.fenneza.lib.download.model;

import android.text.TextUtils;

import com.fenneza.lib.download.listener.EventMarker;
import com.fenneza.lib.serial.SerialField;

import java.text.DecimalFormat;

public final class DownloadTask extends TaskBase {
	protected static final DecimalFormat sizeFormat = new DecimalFormat("######.##");

	@SerialField(tag = 2000)
	public int appId;
	@SerialField(tag = 2022)
	public String fileName;
	@SerialField(tag = 1539)
	public String downloadUrl;
	@SerialField(tag = 2004)
	public int totalSize;
	@SerialField(tag = 2001)
	public int versionCode;
	@SerialField(tag = 2002)
	public String versionName;
	@SerialField(tag = 2013)
	public String appLabel;

	public String path;
	private String icon;

	public byte priority;
	public int sortOrder = -1;
	public int downloadedSize;

	private int status = 1;
	public int mode = 1;
	private EventMarker listener;

	public final synchronized void setStatus(int status) {
		this.status = status;
	}

	@Override
	public final String getCacheKey() {
		// An empty or null package name falls back to the URL-based key from TaskBase.
		if (TextUtils.isEmpty(packageName)) {
			return super.getCacheKey();
		}
		// Built once: later changes to appId, URL, package or version do not alter the cached key.
		if (cachedKey == null) {
			StringBuilder builder;

			// Only app id -1 without an http URL drops the "HTTP" prefix, e.g. "com.a.b12"
			// versus "HTTPcom.a.b12".
			if (appId == -1
					&& !this.hasHttpUrl()) {
				builder = new StringBuilder();
			} else {
				builder = new StringBuilder("HTTP");
			}

			if (packageName != null) {
				builder.append(packageName);
			}
			builder.append(versionCode);

			this.cachedKey = builder.toString();
		}
		return cachedKey;
	}

	public final void setIconUrl(String icon) {
		this.icon = icon;
	}

	public final String getIconUrl() {
		return icon;
	}

	public final synchronized int getStatus() {
		return status;
	}

	public final int getProgress() {
		// A zero total gives 0; the long multiply keeps 100 times a large size from overflowing
		// int, e.g. 512 of 2048 gives 51200 / 2048 = 25.
		return totalSize == 0 ? 0 : (int) (100L * downloadedSize / totalSize);
	}

	public final void notifyStart() {
		if (this.listener != null) {
			EventMarker current = this.listener;
		}
	}

	public final void notifyPause() {
		if (this.listener != null) {
			EventMarker current = this.listener;
		}
	}

	public final void notifyResume() {
		if (this.listener != null) {
			EventMarker current = this.listener;
		}
	}

	public final void notifyFinish() {
		if (this.listener != null) {
			EventMarker current = this.listener;
		}
	}

	public final void notifyCancel() {
		if (this.listener != null) {
			EventMarker current = this.listener;
		}
	}

	@Override
	public final String toString() {
		// Format is appId:packageName:versionCode:versionName:status.
		return appId + ":" + packageName + ":" + versionCode + ":" + versionName + ":" + status;
	}
}
