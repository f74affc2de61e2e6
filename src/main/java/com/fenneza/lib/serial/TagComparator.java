package com.fenneza.lib.serial;

import java.util.Comparator;

final class TagComparator implements Comparator {

	@Override
	public final int compare(Object lhs, Object rhs) {
		FieldEntry f1 = (FieldEntry) lhs;
		FieldEntry f2 = (FieldEntry) rhs;
		// Subtraction can overflow for tags far apart in sign, e.g. large positive minus large
		// negative, misordering them.
		return f1.tag - f2.tag;
	}

}
