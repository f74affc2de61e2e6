/*
 * Checks a phone number by its length and leading digits only.
 */
package com.fenneza.traffic.mll.surface.util;

import android.text.TextUtils;

public final class PhoneValidator {
	private static final String[] PREFIXES = new String[] { "13", "15", "18", "17", "14" };

	/**
	 * 判断是否是合法的手机号
	 * 
	 * @param phoneNumber
	 *            电话号码
	 * @return true: 电话号码符合规范false：不符合规范
	 */
	public static boolean isValidPhone(String phoneNumber) {
		// Null or empty input is rejected; for example, any 11-character string starting with 15
		// passes, whatever the remaining nine characters are.
		if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 11)
			return false;
		for (String p : PREFIXES)
			if (phoneNumber.startsWith(p))
				return true;
		return false;
	}
}
