/*
 * Caches the six views of one coupon row, stored as its tag so CouponAdapter looks them up only
 * once.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class CouponViewHolder {
    ImageView icon;
    TextView endTime;
    TextView company;
    TextView name;
    TextView price;
    TextView maxPrice;
    final CouponAdapter owner;

    CouponViewHolder(CouponAdapter adapter) {
        owner = adapter;
    }
}
