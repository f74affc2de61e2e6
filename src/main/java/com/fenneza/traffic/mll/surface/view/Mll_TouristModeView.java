/*
 * Builds the tourist-mode panel. It inflates a layout, fills a grid through PlanGridAdapter and,
 * outside the recharge activity, shows a registration prompt whose opening words are clickable
 * through RegisterClickableSpan.
 */
package com.fenneza.traffic.mll.surface.view;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

public class Mll_TouristModeView extends LinearLayout {

    private TextView registerText;

    private GridView planGrid;

    /**
     * 流量套餐价格
     */
    public static String[] planLabels = {"", "150M", "500M", "1G", "2G", "魔品流量",
            "18", "27", "45", "63", "官方价", "20", "30", "50", "70", "淘宝价", "19",
            "28.5", "47.5", "66.5"};

    Activity activity;

    /**
     * When isRechargeActivity is true, the registration prompt is hidden and no span or movement
     * handler is installed.
     */
    public Mll_TouristModeView(Activity activity, boolean isRechargeActivity) {
        super(activity, null);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View rootview = inflater.inflate(
                R.layout.mll_tourist_layout, null);
        planGrid = (GridView) rootview.findViewById(R.id.gd);
        planGrid.setAdapter(new PlanGridAdapter(this));
        registerText = (TextView) rootview.findViewById(R.id.regtextview);
        if (isRechargeActivity) {
            registerText.setVisibility(View.GONE);
        } else {
            registerText.setVisibility(View.VISIBLE);
            String example = "注册魔品流量用户，订购流量不仅优惠还能享受返利哦!";
            SpannableString registerTip = new SpannableString(example);
            ClickableSpan clickSpan = new RegisterClickableSpan(this);
            // The span covers characters 0 to 5. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge outside it.
            registerTip.setSpan(clickSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ClickableSpan receives taps only when the text view's movement method dispatches
            // them.
            registerText.setMovementMethod(new LinkMovementHandler(this));
            registerText.setText(registerTip);
        }
        addView(rootview, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Assigned only after the layout work, so activity is null during inflation.
        this.activity = activity;
    }
}
