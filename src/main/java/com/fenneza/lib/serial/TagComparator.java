/*
 * Orders field entries by ascending tag, by subtracting tags.
 */
package com.fenneza.lib.serial;

import java.util.Comparator;

final class TagComparator implements Comparator<FieldEntry> {

	@Override
	public final int compare(FieldEntry lhs, FieldEntry rhs) {
		return lhs.tag - rhs.tag;
	}

}
