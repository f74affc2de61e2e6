/*
 * Pairs one ServiceInfo with the checked flag that PackageGridAdapter sets in select and clears in
 * rebuildItems.
 */
package com.fenneza.traffic.mll.surface.adapter;

import com.fenneza.traffic.mll.data.model.ServiceInfo;

public final class PackageItem {
	final PackageGridAdapter adapter; // 这个是成员使用外部类对象 构造方法 带参数。
	

	public boolean checked;
	public ServiceInfo data;

	public PackageItem(PackageGridAdapter adapter) {
		this.adapter = adapter;
	}
}
