/*
 * Pairs an annotated field with its tag and annotation; COMPARATOR sorts entries by tag for the
 * ordered list.
 */
package com.fenneza.lib.serial;

import java.lang.reflect.Field;
import java.util.Comparator;

final class FieldEntry {

	final static Comparator<FieldEntry> COMPARATOR = new TagComparator();

	int tag;
	Field field;
	SerialField annotation;

	public FieldEntry(int tag, Field field, SerialField annotation) {
		this.tag = tag;
		this.field = field;
		this.annotation = annotation;
	}

}
