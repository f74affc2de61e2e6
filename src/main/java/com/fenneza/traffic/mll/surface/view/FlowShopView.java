/*
 * Hosts a fragment area inside the given FragmentActivity: in standalone mode it shows a
 * ShopFragment, otherwise a RechargeFragment. reset, from ResetListener, finishes the activity in
 * standalone mode and otherwise puts the RechargeFragment back into the area.
 */
package com.fenneza.traffic.mll.surface.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.surface.host.ResetListener;

/**
 * 流量商店视图
 * **/
@SuppressLint("NewApi")
public class FlowShopView extends LinearLayout implements ResetListener {

	private Context context;
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	private FragmentActivity activity;
	private RechargeFragment shopListFragment;
	private ShopFragment shopFragment;
	private boolean standalone;

	public FlowShopView(Context context, boolean standalone) {
		super(context, null);
		this.context = context;
		// The context must be a FragmentActivity, or this cast throws ClassCastException.
		activity = (FragmentActivity) this.context;
		this.standalone = standalone;
		View view = LayoutInflater.from(context).inflate(
				R.layout.flow_shop_view_layout, null);
		fragmentManager = activity.getSupportFragmentManager();
		// commit only schedules the replace, so the flow_shop_main_layout container must be
		// findable in the activity when the transaction runs.
		transaction = fragmentManager.beginTransaction();
		if (standalone) {
			shopFragment = new ShopFragment(this);
			transaction.replace(R.id.flow_shop_main_layout, shopFragment)
					.commit();
		} else {
			shopListFragment = new RechargeFragment(this);
			transaction.replace(R.id.flow_shop_main_layout, shopListFragment)
					.commit();
		}
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public final void reset() {
		if (standalone)
			activity.finish();
		else {
			if (fragmentManager == null)
				fragmentManager = activity.getSupportFragmentManager();
			// A transaction can be committed only once, so every reset starts a new one.
			transaction = fragmentManager.beginTransaction();
			// Reuses the fragment made in the constructor when there is one.
			if (shopListFragment == null)
				shopListFragment = new RechargeFragment(this);
			transaction.replace(R.id.flow_shop_main_layout, shopListFragment)
					.commit();
		}
	}

}
