/*
 * Groups the TextViews of one order row, which OrderListAdapter.getView fills and attaches to the
 * row as its tag.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.widget.TextView;

final class OrderViewHolder {

	final OrderListAdapter adapter;

	 TextView name;
	
	 TextView phoneNum;
	
	 TextView time;
  
	TextView state;
	
	TextView price;
	
	TextView shareCoupon;
	
	OrderViewHolder(OrderListAdapter adapter) {
		this.adapter = adapter;
	}
	
}
