/*
 * Shows a list of GroupItem entries. An entry that is also in tagItems is drawn as a disabled
 * section header with its desc. Every other entry is drawn as an order row with a name, a phone
 * number, a time, status text coloured by kind, and a price. Each call to getView inflates a new
 * view for the position.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.GroupItem;
import com.fenneza.traffic.mll.data.model.StepItem;
import com.fenneza.traffic.mll.util.TextFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class OrderListAdapter extends BaseAdapter {
	/**
	 * The pattern shows month-day hour:minute with no year, in the default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Context context;
	private List<GroupItem> orders; // 订单列表
	private List<GroupItem> tagItems;

	/**
	 * When orders or context is null, all three fields stay null.
	 */
	public OrderListAdapter(List<GroupItem> orders, List<GroupItem> tagItems,
			Context context) {
		if (orders != null && context != null) {
			this.orders = orders;
			this.tagItems = tagItems;
			this.context = context;
		}
	}

	public final int getCount() {
		return orders.size();
	}

	public final Object getItem(int position) {
		return orders.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// A header is recognised by membership in tagItems, which uses GroupItem.equals, not by
		// any field on the item.
		if (!tagItems.contains(getItem(position))) {
			// create view.
			view = View.inflate(context, R.layout.order_item_layout, null);
			view.setBackgroundResource(R.drawable.selector_common);
			OrderViewHolder viewHolder = new OrderViewHolder(this);
			viewHolder.name = (TextView) view.findViewById(R.id.order_item_name);
			viewHolder.phoneNum = (TextView) view
					.findViewById(R.id.order_item_phone_num);
			viewHolder.time = (TextView) view.findViewById(R.id.order_item_time);
			viewHolder.state = (TextView) view.findViewById(R.id.order_item_state);
			viewHolder.price = (TextView) view.findViewById(R.id.order_price);
			viewHolder.shareCoupon = (TextView) view.findViewById(R.id.share_coupon);

			view.setTag(viewHolder);

			GroupItem item = orders.get(position);
			// Kinds 0 and 3 get the failed colour and kind 2 the handling colour; kind 1 and all
			// other kinds get the success colour.
			if (item.kind != 1) {// 不是充值成功
				if (item.kind == 0 || item.kind == 3) {// 充值失败
					viewHolder.state.setTextColor(context.getResources().getColor(
							R.color.order_state_failed_color));
				} else if (item.kind == 2) {// 充值等待
					viewHolder.state.setTextColor(context.getResources().getColor(
							R.color.order_state_handling_color));
				} else {// 其他状态
					viewHolder.state.setTextColor(context.getResources().getColor(
							R.color.order_state_success_color));
				}
			} else {
				viewHolder.state.setTextColor(context.getResources().getColor(
						R.color.order_state_success_color));
			}

			viewHolder.name.setText(TextFormatter.formatName(item.index).toString());

			viewHolder.phoneNum.setText(item.title);
			viewHolder.time.setText(dateFormat.format(new Date(item.timestamp)));
			String statusText;

			// Any kind not listed shows the same text as kind 2; kind 8 contains a newline, so it
			// takes two lines.
			switch (item.kind) {
			case 0:
				statusText = "充值失败";
				break;
			case 1:
				statusText = "充值成功";
				break;
			case 2:
				statusText = "处理中";
				break;
			case 3:
				statusText = "充值失败，转人工处理";
				break;
			case 8:
				statusText = "超时未支付\n订单关闭";
				break;
			case 9:
				statusText = "订单创建";
				break;
			default:
				statusText = "处理中";
			}
			viewHolder.state.setText(statusText);

			// The price stays 0 when no step has kind 0.
			int seconds = 0;
			// The cast requires steps to be an ArrayList at runtime, or it throws
			// ClassCastException.
			ArrayList<StepItem> subs = (ArrayList<StepItem>) item.steps;
			for (int i = 0; i < subs.size(); i++) {
				StepItem subItem = subs.get(i);
				switch (subItem.kind) {
				case 0:
					// Each kind-0 step overwrites the value, so the last one in the list wins.
					seconds = subItem.seconds;
					break;
				default:
					break;
				}
			}
			DecimalFormat df = new DecimalFormat("0.00");
			// The amount is divided by 100 and given two decimals, so 1999 becomes ￥19.99.
			viewHolder.price.setText("￥" + df.format(seconds / 100f));
			// Only successful orders (kind 1) offer the share label.
			if (item.kind == 1) {
				viewHolder.shareCoupon.setText("分享流量券");
			} else {
				viewHolder.shareCoupon.setText("");
			}
		} else {
			view = View.inflate(context, R.layout.order_item_tag_layout, null);
			TextView desc = (TextView) view.findViewById(R.id.tag_title);
			GroupItem groupItem = (GroupItem) getItem(position);
			// If desc is null, the header keeps the layout's own text.
			if (groupItem != null) {
				if (groupItem.desc != null) {
					desc.setText(groupItem.desc);
				}
			}
		}
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// Returning false for headers keeps them from being clicked or selected.
		if (tagItems.contains(getItem(position))) {
			return false;
		}
		return super.isEnabled(position);
	}
}
