/*
 * Caches a PackageGridItem and its traffic text view as the tag that PackageGridAdapter reads when
 * it rebinds a cell.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.widget.TextView;

import com.fenneza.traffic.mll.surface.view.PackageGridItem;

final class PackageGridHolder {// PackageGridHolder只是封装了数据 所以本类中少了adapter的处理
	/** 大小文本控件 */
	public TextView sizeText;

	public PackageGridItem gridItem;

}
