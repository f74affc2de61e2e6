/*
 * Formats byte and kilobyte counts as M or G text with at most two decimal places.
 */
package com.fenneza.traffic.mll.util;

import java.text.DecimalFormat;

public final class TextFormatter {

	/**
	 * 流量大小(字节): 不足1G显示为M，否则显示为G，如30M、1G、1.5G
	 */
	public static String formatSize(long bytes) {
		DecimalFormat format = new DecimalFormat("0.##");
		// For example, 1536 MB reaches the G branch and gives "1.5G"; 30 MB gives "30M".
		double mb = bytes / 1024.0 / 1024.0;
		if (mb >= 1024) {
			return format.format(mb / 1024) + "G";
		}
		return format.format(mb) + "M";
	}

	/**
	 * 订单名称: 流量包的大小(K字节)加"流量包"
	 */
	public static String formatName(int kilobytes) {
		// Multiplying by 1024L keeps the product in long, so large kilobyte counts don't overflow
		// int.
		return formatSize(kilobytes * 1024L) + "流量包";
	}
}
