/*
 * Converts strings for requests: sign() gives the 32-character lowercase hex MD5 of the UTF-8
 * bytes, and encode() gives single-line Base64 of those bytes. Both return null for null input or
 * on failure.
 */
package com.fenneza.lib.device;

import android.util.Base64;

import java.security.MessageDigest;

/**
 * 请求签名与字段编码
 */
public final class StringCodec {

	/**
	 * 签名: MD5的十六进制小写串
	 */
	public static String sign(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("utf-8"));
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as
				// "ff" and byte 10 as "0a".
				builder.append(String.format("%02x", b & 0xff));
			}
			return builder.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 字段编码: UTF-8字节的Base64
	 */
	public static String encode(String value) {
		if (value == null) {
			return null;
		}
		try {
			return Base64.encodeToString(value.getBytes("utf-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
