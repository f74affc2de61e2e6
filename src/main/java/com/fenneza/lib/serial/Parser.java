/*
 * Creates cls through its no-argument constructor and fills it from the first len bytes.
 */
package com.fenneza.lib.serial;

public final class Parser<T> extends Decoder {

	public final T parse(byte[] bytes, int len, Class<T> cls) throws IllegalAccessException, InstantiationException {
		T obj = cls.newInstance();
		decodeMessage(bytes, 0, len, obj);
		return obj;
	}

}
