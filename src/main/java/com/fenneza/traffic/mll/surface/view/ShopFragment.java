/*
 * Order-history fragment. When a channel id is stored, it loads the user's orders and lists them
 * with a header row before each new month. The right button is hidden, and back resets through the
 * listener given at construction.
 */
package com.fenneza.traffic.mll.surface.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.GroupItem;
import com.fenneza.traffic.mll.data.model.GroupListResponse;
import com.fenneza.traffic.mll.surface.adapter.OrderListAdapter;
import com.fenneza.traffic.mll.surface.host.ResetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 充值查询: 用户的订单，按月份分组
 */
public final class ShopFragment extends BaseFragment {
	/**
	 * Called by finishActivity when back is pressed.
	 */
	private ResetListener resetListener;
	ListView orderList;

	public ShopFragment(ResetListener listener) {
		resetListener = listener;
	}

	@Override
	public final View createView() {
		View view = inflater.inflate(R.layout.order_history_layout, null);
		orderList = (ListView) view.findViewById(R.id.order_list);
		orderList.setEmptyView(view.findViewById(R.id.order_empty));
		// With no stored channel id, no request is made and the list shows its empty view.
		String channelId = PrefHelper.getString("user_channelId", null);
		if (channelId != null) {
			new LoadOrdersTask(this, channelId).submit();
		}
		return view;
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header views exist by now, because onCreateView has already run.
		setTitleText("充值查询");
		setRightButtonVisible(false);
	}

	/**
	 * 每个月份前加一个标题行
	 */
	final void showOrders(GroupListResponse response) {
		// Month labels use the default locale and time zone.
		SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年M月");
		List<GroupItem> items = new ArrayList<GroupItem>();
		List<GroupItem> tagItems = new ArrayList<GroupItem>();
		String month = null;
		// A null group list is treated as empty, which leaves only the empty view.
		for (GroupItem order : response.groups == null ? new ArrayList<GroupItem>() : response.groups) {
			String orderMonth = monthFormat.format(new Date(order.timestamp));
			// A header is added each time the month differs from the previous order. Orders from
			// months A, A, B give: header A, order, order, header B, order. Unsorted input can
			// repeat a month's header.
			if (!orderMonth.equals(month)) {
				GroupItem tag = new GroupItem();
				tag.desc = orderMonth;
				tagItems.add(tag);
				items.add(tag);
				month = orderMonth;
			}
			items.add(order);
		}
		// Headers are passed both inside the items and separately, so the adapter can tell them
		// apart.
		orderList.setAdapter(new OrderListAdapter(items, tagItems, activity));
	}

	@Override
	public final void finishActivity() {
		resetListener.reset();
	}

	@Override
	public final void openOrderHistory() {
	}
}
