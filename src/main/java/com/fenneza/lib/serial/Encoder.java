/*
 * Turns an object into a PacketEntity by reflection, in the layout Decoder reads. encode gets or
 * builds the class's field table in the static maps it shares with Decoder, writes the ordered
 * fields back to back with no header, then hands each tagged field to encodeField. encodeField
 * writes one tagged record per non-null value and calls encode recursively for lists and nested
 * objects, so a null field leaves no record at all.
 */
package com.fenneza.lib.serial;

import android.annotation.SuppressLint;

import com.fenneza.lib.device.PacketEntity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Encoder extends FieldTableBase {

	/**
	 * 编码单个字段
	 */
	private void encodeField(int pos, PacketEntity entity, Object obj, Field f, SerialField sf) {
		// pos carries the field's tag, not a byte offset; lists and nested objects use sf.tag()
		// instead, which holds the same value for any tagged field.
		try {
			Class<?> fcls = f.getType();

			if (fcls.isPrimitive()) {
				if (fcls == byte.class) entity.writeTaggedByte(pos, f.getByte(obj));
				else if (fcls == char.class) entity.writeTaggedChar(pos, f.getChar(obj));
				else if (fcls == short.class) entity.writeTaggedChar(pos, (char) f.getShort(obj));
				else if (fcls == int.class) entity.writeTaggedInt(pos, f.getInt(obj));
				else if (fcls == long.class) entity.writeTaggedLong(pos, f.getLong(obj));
				else if (fcls == boolean.class) entity.writeTaggedByte(pos, (byte) (f.getBoolean(obj) ? 1 : 0));
			}
			else {
				if (fcls == byte[].class) {
					byte[] bytes = (byte[]) f.get(obj);
					// A null value writes no record, so Decoder leaves that field as it was.
					if (bytes != null) {
						entity.writeTaggedBytes(pos, bytes);
					}
				}
				else if (fcls == String.class) {
					String str = (String) f.get(obj);
					if (str != null) {
						byte[] bytes = toUtf8(str);
						entity.writeTaggedBytes(pos, bytes);
					}
				}
				else if (fcls == ArrayList.class || fcls == List.class) { // 如果为ArrayList
					List<?> list = (List<?>) f.get(obj);
					if (list != null) {
						// The list body is the concatenation of one record per element, each
						// tagged with sf.elementTag() and holding the element's full encoding;
						// Decoder reads each back as a skipped 4-byte tag, a 4-byte length and the
						// element bytes.
						PacketEntity subEntity = new PacketEntity();
						for (int j = 0, size = list.size(); j < size; j++) {
							Object elem = list.get(j);
							// Null elements are dropped, so the decoded list can be shorter.
							if (elem == null) continue;
							PacketEntity elemEntity = encode(elem);
							if (elemEntity == null) continue;
							// 开始加入每个子元素包
							byte[] bytes = elemEntity.toByteArray();  // 取出元素序列
							// The element bytes are taken before reset, then elemEntity is reused
							// to wrap them in the element record.
							elemEntity.reset(); // 清除队列
							elemEntity.writeTaggedBytes(sf.elementTag(), bytes);
							// 加入该子元素
							subEntity.writeBytes(elemEntity.toByteArray());
						}
						// An empty list still writes a record, with an empty body.
						entity.writeTaggedBytes(sf.tag(), subEntity.toByteArray());
					}
				}
				else if (fcls == Byte.class) {
					Byte value = (Byte) f.get(obj);
					if (value != null) {
						entity.writeTaggedByte(pos, value.byteValue());
					}
				}
				else if (fcls == Character.class) {
					Character value = (Character) f.get(obj);
					if (value != null) {
						entity.writeTaggedChar(pos, value.charValue());
					}
				}
				else if (fcls == Short.class) {
					Short value = (Short) f.get(obj);
					if (value != null) {
						entity.writeTaggedChar(pos, (char) value.shortValue());
					}
				}
				else if (fcls == Integer.class) {
					Integer value = (Integer) f.get(obj);
					if (value != null) {
						entity.writeTaggedInt(pos, value.intValue());
					}
				}
				else if (fcls == Long.class) {
					Long value = (Long) f.get(obj);
					if (value != null) {
						entity.writeTaggedLong(pos, value.longValue());
					}
				}
				else if (fcls == Boolean.class) {
					Boolean value = (Boolean) f.get(obj);
					if (value != null) {
						entity.writeTaggedByte(pos, (byte) (value.booleanValue() ? 1 : 0));
					}
				}
				else {
					// Any other type, including Date, is treated as a nested object and encoded
					// recursively.
					Object value = f.get(obj);
					// A null nested object writes no record; otherwise its whole encoding becomes
					// one tagged payload that Decoder decodes into the field's existing or new
					// instance.
					if (value != null) {
						PacketEntity subEntity = encode(value);
						if (subEntity != null) {
							entity.writeTaggedBytes(sf.tag(), subEntity.toByteArray());
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for null input and falls back to the platform default charset if UTF-8 is
	 * unsupported.
	 */
	private static byte[] toUtf8(String value) {
		byte[] bytes = null;
		try {
			bytes = (value == null) ? null : value.getBytes("utf-8");
		}
		catch (UnsupportedEncodingException e) { // 默认编码
			bytes = value.getBytes();
		}
		return bytes;
	}

	@SuppressLint("UseSparseArrays")
	public final PacketEntity encode(Object obj) {
		String name = obj.getClass().getName();

		// Field tables are cached by class name, so each class is scanned once across all encoders
		// and decoders.
		HashMap<Integer, FieldEntry> map = tablesByClass.get(name);
		FieldEntry[] array = sortedByClass.get(name);

		if (map == null) { // 构造字段表
			map = new HashMap<Integer, FieldEntry>();
			array = buildTable(obj, name, map);
		}

		PacketEntity entity = new PacketEntity();

		// Ordered fields must come first and in tag order, since Decoder reads them positionally
		// before any tagged record; a null boxed value is written as 0 to keep the later ones in place.
		if (array != null) { // 先处理顺序字段
			int length = array.length;
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					Field f = array[i].field;

					Class<?> cls = f.getType();
					try {
						if (cls.isPrimitive()) {
							if (cls == byte.class) entity.writeByte(f.getByte(obj));
							else if (cls == char.class) entity.writeChar(f.getChar(obj));
							else if (cls == short.class) entity.writeChar((char) f.getShort(obj));
							else if (cls == int.class) entity.writeInt(f.getInt(obj));
							else if (cls == long.class) entity.writeLong(f.getLong(obj));
							else if (cls == boolean.class) entity.writeByte((byte) (f.getBoolean(obj) ? 1 : 0));
						}
						else {
							// Ordered fields of other types, such as String or lists, write
							// nothing here; Decoder likewise counts 0 bytes for them in ordered
							// position.
							if (cls == Byte.class) {
								Byte value = (Byte) f.get(obj);
								if (value != null) {
									entity.writeByte(value.byteValue());
								}
								else {
									entity.writeByte((byte) 0);
								}
							}
							else if (cls == Character.class) {
								Character value = (Character) f.get(obj);
								if (value != null) {
									entity.writeChar(value);
								}
								else {
									entity.writeChar((char) 0);
								}
							}
							else if (cls == Short.class) {
								Short value = (Short) f.get(obj);
								if (value != null) {
									entity.writeChar((char) value.shortValue());
								}
								else {
									entity.writeChar((char) 0);
								}
							}
							else if (cls == Integer.class) {
								Integer value = (Integer) f.get(obj);
								if (value != null) {
									entity.writeInt(value);
								}
								else {
									entity.writeInt(0);
								}
							}
							else if (cls == Long.class) {
								Long value = (Long) f.get(obj);
								if (value != null) {
									entity.writeLong(value.longValue());
								}
								else {
									entity.writeLong(0L);
								}
							}
							else if (cls == Boolean.class) {
								Boolean value = (Boolean) f.get(obj);
								entity.writeByte((byte) (value != null && value.booleanValue() ? 1 : 0));
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		if (map != null) { // 再处理带tag的字段
			// HashMap order is not tag order, so tagged records come out in no fixed order;
			// Decoder finds them by tag, so order does not matter there.
			Set<Map.Entry<Integer, FieldEntry>> set = map.entrySet();
			if (set != null && set.size() > 0) {
				for (Map.Entry<Integer, FieldEntry> entry : set) {
					FieldEntry fe = entry.getValue();
					encodeField(entry.getKey(), entity, obj, fe.field, fe.annotation);
				}
			}
		}

		return entity;
	}

}
