/*
 * Serializable base record with title, paths, package name and a private URL; getCacheKey lazily
 * derives a key from the URL through IconLoader.keyOf.
 */
package com.fenneza.lib.download.model;

import android.text.TextUtils;

import com.fenneza.lib.download.core.IconLoader;
import com.fenneza.lib.serial.SerialField;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class TaskBase implements Serializable {
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public String title;
	public String filePath;
	public String category;
	protected String cachedKey;

	@SerialField(tag = 2003)
	public String packageName;

	public int flags = 0;

	@SerialField(tag = 2513)
	private String url;

	public final void setUrl(String url) {
		this.url = url;
	}

	public final boolean hasHttpUrl() {
		// Any non-empty URL starting with "http" counts, so "https" ones do too.
		return TextUtils.isEmpty(url) ? false : url.startsWith("http");
	}

	public final String getUrl() {
		return url;
	}

	public String getCacheKey() {
		// An empty cached key is recomputed on each call.
		if (TextUtils.isEmpty(cachedKey)) {
			String key = IconLoader.keyOf(url);
			cachedKey = key;
			return key;
		}
		return cachedKey;
	}
}
