/*
 * Wraps each ServiceInfo in a PackageItem that carries a checked flag and shows it as a
 * PackageGridItem. The item's text is count times 1024, passed through TextFormatter.formatSize.
 * select leaves only the chosen item checked and redraws the grid. setData replaces the list and
 * clears every check.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenneza.traffic.mll.data.model.ServiceInfo;
import com.fenneza.traffic.mll.surface.view.PackageGridItem;
import com.fenneza.traffic.mll.util.TextFormatter;

import java.util.ArrayList;
import java.util.List;

public final class PackageGridAdapter extends BaseAdapter {
	private ArrayList<PackageItem> items = new ArrayList<PackageItem>();
	private List<ServiceInfo> dataList;
	private Context context;

	/**
	 * Counts consecutive getView calls for position 0; a call for any other position resets it to
	 * 0.
	 */
	int firstRowCount = 0;

	public PackageGridAdapter(Context context, List<ServiceInfo> dataList) {
		this.dataList = dataList;
		this.context = context;
		rebuildItems();
	}

	/**
	 * A null dataList leaves items as they are; otherwise every item is rebuilt with checked
	 * false.
	 */
	private void rebuildItems() {
		if (dataList != null) {
			items.clear();
			for (ServiceInfo serviceInfo : dataList) {
				PackageItem item = new PackageItem(this);
				item.checked = false;
				item.data = serviceInfo;
				items.add(item);
			}
		}
	}

	/**
	 * If the item is already checked, nothing changes but the redraw; a position out of range
	 * throws.
	 */
	public final void select(int position) {
		if (!items.get(position).checked) {
			items.get(position).checked = true;
			for (int i = 0; i < items.size(); i++) {
				if (i != position) {
					items.get(i).checked = false;
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * A null list is ignored, so the current items and their checks stay.
	 */
	public final void setData(List<ServiceInfo> packages) {
		if (packages != null) {
			this.dataList = packages;
			rebuildItems();
			notifyDataSetChanged();
		}
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		PackageGridHolder holder;
		if (position == 0) {
			firstRowCount++;
		} else {
			firstRowCount = 0;
		}
		// 连续多次获取第0项时直接复用convertView
		if (firstRowCount > 1 && convertView != null) {
			// From the second call in a row for position 0, a non-null convertView is reused, and
			// its tag must already be a PackageGridHolder.
			itemView = convertView;
			holder = (PackageGridHolder) convertView.getTag();
			// count 500 is passed to formatSize as 512000.
			holder.sizeText.setText(TextFormatter.formatSize(
					items.get(position).data.count * 1024L).toString());
			((PackageGridItem) itemView).setChecked(items.get(position).checked);
		} else {
			if (convertView == null) {
				// A new grid item's trafficText is cached in the holder so later binds can reach
				// it directly.
				itemView = new PackageGridItem(context);
				holder = new PackageGridHolder();
				holder.sizeText = ((PackageGridItem) itemView).trafficText;
				holder.gridItem = (PackageGridItem) itemView;
				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (PackageGridHolder) itemView.getTag();
			}
			holder.sizeText.setText(TextFormatter.formatSize(
					items.get(position).data.count * 1024L).toString());
			
			((PackageGridItem) itemView).setChecked(items.get(position).checked);
		}

		return itemView;
	}
}
