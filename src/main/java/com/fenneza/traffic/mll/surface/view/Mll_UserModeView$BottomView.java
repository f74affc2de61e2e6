package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

public class Mll_UserModeView$BottomView extends RelativeLayout {
    final Mll_UserModeView owner;

    /**
     * Fills the owner's bottom-bar fields, so the owner's price and pay methods depend on this
     * view existing.
     */
    public Mll_UserModeView$BottomView(Mll_UserModeView view, Context context) {
        super(context);
        this.owner = view;
        View view2 = view.inflater.inflate(R.layout.mll_bottom_layout, null);
        view.tagLayout = (RelativeLayout) view2.findViewById(R.id.taglayout);
        view.couponTipsText = (TextView) view2.findViewById(R.id.textcoupontips);
        view.couponNameText = (TextView) view2.findViewById(R.id.textcouponname);
        view.currentPriceText = (TextView) view2.findViewById(R.id.current_price);
        view.oldPriceText = (TextView) view2.findViewById(R.id.oldprice);
        view.earnMbText = (TextView) view2.findViewById(R.id.earn_mb_counts);
        view.payButton = (Button) view2.findViewById(R.id.pay_btn);
        view.payButton.setOnClickListener(view);
        // Pay stays disabled until a package is priced.
        view.payButton.setEnabled(false);
        addView(view2, -1, -2);
    }
}
