/*
 * Derives an icon's cache key as the MD5 hex of its URL, and passes a null URL through as null.
 */
package com.fenneza.lib.download.core;

import com.fenneza.lib.device.StringCodec;

/**
 * 图标加载
 */
public final class IconLoader {

	/**
	 * 地址的缓存键: 地址的MD5
	 */
	public static String keyOf(String url) {
		return url == null ? null : StringCodec.sign(url);
	}
}
