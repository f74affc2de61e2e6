package com.fenneza.lib.download.common;

/**
 * 应用列表
 */
public final class AppList {

	/**
	 * 列表数据变化的监听者
	 */
	public interface OnDataChangedListener {
	}
}
