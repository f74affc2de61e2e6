package com.fenneza.lib.serial;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FieldTableBase {

	/**
	 * Shared across every Encoder and Decoder, keyed by class name; HashMap is unsynchronized, so
	 * concurrent first use of a class can race.
	 */
	protected static final Map<String, HashMap<Integer, FieldEntry>> tablesByClass = new HashMap<String, HashMap<Integer, FieldEntry>>();
	protected static final Map<String, FieldEntry[]> sortedByClass = new HashMap<String, FieldEntry[]>();

	/**
	 * Walks superclasses first, so inherited fields are collected before subclass ones and a
	 * subclass field with the same tag replaces the parent's map entry.
	 */
	private void collectFields(Class<?> cls, HashMap<Integer, FieldEntry> map, List<FieldEntry> list) {
		if (cls.getSuperclass() != null) {
			collectFields(cls.getSuperclass(), map, list);
		}

		for (Field f : cls.getDeclaredFields()) {
			f.setAccessible(true);
			SerialField sf = f.getAnnotation(SerialField.class);
			if (sf != null) {
				FieldEntry fe = new FieldEntry(sf.tag(), f, sf);
				// Fields marked ordered go to the ordered list, which is written with no tag or
				// length; all others are keyed by tag.
				if (sf.ordered()) {
					list.add(fe);
				}
				else {
					map.put(sf.tag(), fe);
				}
			}
		}
	}

	/**
	 * 构造字段表
	 * @return 按tag排序的顺序字段，没有则为null
	 */
	protected final FieldEntry[] buildTable(Object obj, String name, HashMap<Integer, FieldEntry> map) {
		// Stays null when the class has no ordered fields; callers check for null rather than an
		// empty array.
		FieldEntry[] array = null;
		List<FieldEntry> list = new ArrayList<FieldEntry>();
		collectFields(obj.getClass(), map, list); // 收集

		if (list.size() > 0) { // 按tag排序
			array = new FieldEntry[list.size()];
			list.toArray(array);
			Arrays.sort(array, FieldEntry.COMPARATOR);
			sortedByClass.put(name, array);
		}

		// Stored even when empty, so a class with no annotated fields is not rescanned on later
		// calls.
		tablesByClass.put(name, map);

		return array;
	}

}
