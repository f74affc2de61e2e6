/*
 * Formats epoch milliseconds as a fourteen-digit year-to-second string in the default time zone,
 * with a new formatter each call.
 */
package com.fenneza.lib.device;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 * */
public final class TimeFormatter {
	public final static String formatTime(long time) {
		return (new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())).format(new Date(time));
	}
}
