/*
 * Plain holder for one province row: its numeric code and its name.
 */
package com.fenneza.lib.area;

public final class OperatorInfo {
	public int code;
	public String name;
}
