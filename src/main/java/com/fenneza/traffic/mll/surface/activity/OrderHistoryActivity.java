/*
 * Hosts a ShopFragment in the shop layout, with this activity as its ResetListener, so the
 * fragment's reset() call finishes the screen.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.surface.host.ResetListener;
import com.fenneza.traffic.mll.surface.view.ShopFragment;

/**
 * 充值查询界面，显示ShopFragment的订单列表
 */
public class OrderHistoryActivity extends FragmentActivity implements ResetListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_shop_view_layout);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.flow_shop_main_layout, new ShopFragment(this)).commit();
	}

	@Override
	public void reset() {
		finish();
	}
}
