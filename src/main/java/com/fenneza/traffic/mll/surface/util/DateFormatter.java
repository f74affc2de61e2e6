/*
 * Turns epoch-millisecond timestamps into minute-precision text through one shared formatter.
 */
package com.fenneza.traffic.mll.surface.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {

	/**
	 * Formats in the JVM default time zone and drops seconds.
	 */
	private static final DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * 格式化时间戳
	 * **/
	public static String formatTimestamp(long timestamp) {
		return formatter.format(new Date(timestamp));
	}
}
