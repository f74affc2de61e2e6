/*
 * Marks a field for encoding: its tag, ordered placement, and list element tag.
 */
package com.fenneza.lib.serial;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME) // Lasts in VM
public @interface SerialField {

	int tag();

	boolean ordered() default false;

	int elementTag() default 600;

}
