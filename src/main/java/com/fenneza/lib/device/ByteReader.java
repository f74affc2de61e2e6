/*
 * Decodes big-endian values from a byte array at a given offset: two-byte chars and shorts,
 * four-byte ints, eight-byte longs, plus UTF-8 strings. No method checks bounds, so an offset too
 * near the end throws ArrayIndexOutOfBoundsException.
 */
package com.fenneza.lib.device;

import java.io.UnsupportedEncodingException;

/**
 * 实现方案:
 * 对byte在读取进行封装
 * */
public final class ByteReader {
	
	/*
	 * 读取字符
	 * */
	public final static char readChar(byte[] array, int start){
		// The first byte is sign-extended, but the char cast keeps only the low 16 bits; bytes
		// 0xFF, 0x80 give 0xFF80.
		return (char) ((array[start + 0] << 8) | (array[start + 1]&0xff));
	}
	
	public final static String readString(byte[] array, int start, int length) {
		String result;
		try {
			result = new String(array, start, length, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			result = new String(array, start, length);
		}

		return result;
	}
	
	public final static short readShort(byte[] array, int start){
		return (short) ((array[start + 0] << 8) | (array[start + 1]&0xff));
	}
	
	public final static int readInt(byte[] array, int start){
		return readIntBigEndian(array, start);
	}
	
	public final static int readIntAlt(byte[] array, int start){
		return readIntBigEndian(array, start);
	}
	
	public final static long readLong(byte[] array, int start){
		return ((array[start + 0] & 255L) << 56) | 
				((array[start + 1] & 255L) << 48) | 
				((array[start + 2] & 255L) << 40) | 
				((array[start + 3] & 255L) << 32) | 
				((array[start + 4] & 255L) << 24) | 
				((array[start + 5] & 255L) << 16) | 
				((array[start + 6] & 255L) << 8) | 
				((array[start + 7] & 255L) << 0);
	}
	
	/*
	 * 读取整型数据
	 * */
	private static int readIntBigEndian(final byte[] v, int offset) {
		// Each shifted byte is masked to its own lane so a negative byte cannot spill ones upward;
		// bytes 00 00 01 FF give 511.
		return	(v[offset] << 24) &	0xFF000000  |
				(v[offset + 1] << 16) &	0x00FF0000 	|
				(v[offset + 2] << 8) &	0x0000FF00 	|
				(v[offset + 3] << 0) &	0x000000FF;
	}

}
