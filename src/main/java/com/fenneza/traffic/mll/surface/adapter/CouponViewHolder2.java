/*
 * Holds the views of one coupon row, which CouponAdapter2.getView finds once and stores as the
 * row's tag so that recycled rows skip the lookups.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class CouponViewHolder2 {
    
    final CouponAdapter2 adapter;
    
    TextView company;
    
    TextView state;
    
    TextView price;
    
    ImageView icon;
    
    TextView name;
    
    TextView endTime;
    
    TextView maxPrice;
    
    RelativeLayout holder;
    
    CouponViewHolder2(CouponAdapter2 adapter) {
        this.adapter = adapter;
    }
}
