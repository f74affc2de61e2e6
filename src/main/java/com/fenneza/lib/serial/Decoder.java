/*
 * Fills an existing object from a byte buffer by reflection. decodeMessage gets or builds the
 * field table for the object's class and reads the ordered fields back to back from pos. It then
 * reads tagged records, each a 4-byte tag, a 4-byte length and a payload, until fewer than 8 bytes
 * remain before end. decodeField stores one value into one field and recurses into decodeMessage
 * for nested objects and list elements.
 */
package com.fenneza.lib.serial;

import android.annotation.SuppressLint;

import com.fenneza.lib.device.ByteReader;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Decoder extends FieldTableBase {

	/**
	 * Returns the bytes consumed only for fixed-width values, such as 4 for an int; byte arrays,
	 * strings, lists and nested objects return 0 because their length is given as len, which is 0
	 * for ordered fields. Any exception, including a read past the buffer, is printed and leaves
	 * size at 0.
	 */
	private int decodeField(int pos, byte[] bytes, int len, Object obj, Field f) {
		int size = 0;
		try {
			Class<?> cls = f.getType();

			if (cls.isPrimitive()) {
				if (cls == boolean.class) { f.setBoolean(obj, (bytes[pos] == 0) ? false : true); size = 1; }
				else if (cls == byte.class) { f.setByte(obj, bytes[pos]); size = 1; }
				else if (cls == char.class) { f.setChar(obj, ByteReader.readChar(bytes, pos)); size = 2; }
				else if (cls == short.class) { f.setShort(obj, ByteReader.readShort(bytes, pos)); size = 2; }
				else if (cls == int.class) { f.setInt(obj, ByteReader.readInt(bytes, pos)); size = 4; }
				else if (cls == long.class) { f.setLong(obj, ByteReader.readLong(bytes, pos)); size = 8; }
			}
			else {
				if (cls == Byte[].class || cls == byte[].class) {
					byte[] value = new byte[len];
					System.arraycopy(bytes, pos, value, 0, len);
					f.set(obj, value);
				}
				else if (cls == String.class) {
					String value = ByteReader.readString(bytes, pos, len);
					f.set(obj, value);
				}
				else if (cls == ArrayList.class || cls == List.class) { // 处理ArrayList
					int end = pos + len;
					ParameterizedType ptype = (ParameterizedType) f.getGenericType();
					Class<?> pcls = (Class<?>) ptype.getActualTypeArguments()[0];
					// 如果ArrayList已存在，则不重新创建
					ArrayList<Object> value = (ArrayList<Object>) f.get(obj);
					// An existing list is appended to and never cleared, so decoding twice into
					// one object doubles its elements.
					if (value == null) {
						value = new ArrayList<Object>();
						f.set(obj, value);
					}
					while (end - pos >= 8) {
						// Each element record's tag is skipped unchecked; only its length is used.
						pos += 4; // 跳过4字节
						int subLen = ByteReader.readInt(bytes, pos);
						pos += 4;
						if (subLen < 0 || subLen > end - pos) {
							break;
						}
						// The element class needs an accessible no-argument constructor, or the
						// exception ends decoding of this list.
						Object sub = pcls.newInstance();
						decodeMessage(bytes, pos, pos + subLen, sub);
						pos += subLen;
						value.add(sub);
					}
				}
				else if (cls == Boolean.class) { f.set(obj, (bytes[pos] == 0) ? false : true); size = 1; }
				else if (cls == Byte.class) { f.set(obj, bytes[pos]); size = 1; }
				else if (cls == Character.class) { f.set(obj, ByteReader.readChar(bytes, pos)); size = 2; }
				else if (cls == Short.class) { f.set(obj, ByteReader.readShort(bytes, pos)); size = 2; }
				else if (cls == Integer.class) { f.set(obj, ByteReader.readInt(bytes, pos)); size = 4; }
				else if (cls == Long.class) { f.set(obj, ByteReader.readLong(bytes, pos)); size = 8; }
				else if (cls == Date.class) { f.set(obj, new Date(ByteReader.readLong(bytes, pos))); size = 8; }
				else { // 嵌套对象，递归解码
					Object sub = f.get(obj);
					if (sub == null) {
						sub = f.getType().newInstance();
					}
					decodeMessage(bytes, pos, pos + len, sub);
					f.set(obj, sub);
				}
			}
		}
		catch (Exception e) { e.printStackTrace(); }

		return size;
	}

	@SuppressLint("UseSparseArrays")
	final int decodeMessage(byte[] bytes, int pos, int end, Object obj) {
		if (end > bytes.length) {
			end = bytes.length;
		}
		String name = obj.getClass().getName();

		HashMap<Integer, FieldEntry> map = tablesByClass.get(name);
		FieldEntry[] array = sortedByClass.get(name);

		if (map == null) { // 构造字段表
			map = new HashMap<Integer, FieldEntry>();
			array = buildTable(obj, name, map);
		}

		if (array != null) { // 处理顺序字段
			int length = array.length;
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					FieldEntry fe = array[i];
					// Ordered fields sit back to back in tag order with no header; for example an
					// int with tag 1 and a long with tag 2 take 12 bytes, moving pos by 4 then 8.
					pos += decodeField(pos, bytes, 0, obj, fe.field);
				}
			}
		}

		while (end - pos >= 8) { // 处理带tag的字段
			int tag = ByteReader.readInt(bytes, pos); pos += 4;
			int len = ByteReader.readInt(bytes, pos); pos += 4;
			// A negative or oversized length ends parsing of this message, leaving the remaining
			// bytes unread.
			if (len < 0 || len > end - pos) {
				break;
			}

			// Records with unknown tags are still skipped by their length.
			FieldEntry fe = map.get(tag);
			if (fe != null && fe.field != null) {
				decodeField(pos, bytes, len, obj, fe.field);
			}

			pos += len;
		}

		return pos;
	}

}
