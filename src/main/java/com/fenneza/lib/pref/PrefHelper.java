/*
 * Wraps the private "mll_prefs" SharedPreferences, reached through
 * SurfaceApplication.getInstance(), so it needs that instance set by the application's onCreate.
 * Every write commits synchronously. saveObject and readObject keep Java-serialized objects as
 * Base64 strings under a key.
 */
package com.fenneza.lib.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.fenneza.traffic.mll.SurfaceApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 偏好设置
 */
public final class PrefHelper {

	private static SharedPreferences prefs() {
		return SurfaceApplication.getInstance().getSharedPreferences("mll_prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Picks the typed setter by the runtime class. Any other type is stored as its toString text
	 * (a Double 1.5 becomes "1.5"), and null goes to putString as null.
	 */
	public static void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs().edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	@SuppressWarnings("unchecked")
	public static <T> T get(String key, T defValue) {
		// Reads through getAll(), so the value keeps the type it was stored with. The cast to T is
		// unchecked, so a mismatch surfaces only where the caller uses the result.
		Object value = prefs().getAll().get(key);
		return value == null ? defValue : (T) value;
	}

	public static void putString(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return prefs().getInt(key, defValue);
	}

	public static long getLong(String key) {
		return prefs().getLong(key, 0);
	}

	public static void saveObject(Object object, String key) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			// DEFAULT flags may insert line breaks; readObject decodes with the same flags.
			putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the key is absent or decoding or deserializing fails. Callers cast the
	 * result themselves.
	 */
	public static Object readObject(String key) {
		String value = getString(key, null);
		if (value == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			return in.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
