/*
 * Base for the recharge screen tests. It holds the opened FlowShopActivity and its
 * RechargeFragment for subclasses to read and drive. open() must run before text, type, grid or
 * pick, since all of them use screen or fragment.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.widget.GridView;
import android.widget.TextView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.AppTest;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.surface.activity.FlowShopActivity;
import com.fenneza.traffic.mll.surface.activity.MainActivity;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Opens the recharge screen as a person would and reads it. */
public abstract class RechargeScreen extends AppTest {
	FlowShopActivity screen;
	RechargeFragment fragment;

	@Before
	public void pastTheGuide() {
		PrefHelper.put("is_first_enter", false);
	}

	/** Opens the recharge screen from the main screen, once the user's balance has loaded. */
	void open() throws Exception {
		MainActivity main = (MainActivity) launch();
		TextView balance = (TextView) main.findViewById(R.id.main_balance);
		await(() -> balance.getText().toString().endsWith("M币"));
		main.findViewById(R.id.main_recharge).performClick();
		screen = (FlowShopActivity) follow(main);
		// The fragment is taken from the flow_shop_main_layout container, and the cast expects a
		// RechargeFragment there.
		fragment = (RechargeFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flow_shop_main_layout);
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	void type(String number) throws Exception {
		fragment.phoneInput.setText(number);
	}

	GridView grid() {
		return (GridView) screen.findViewById(R.id.package_grid_list);
	}

	void pick(int position) {
		// Builds the row view through the adapter and passes the position as both the position and
		// the id.
		grid().performItemClick(grid().getAdapter().getView(position, null, grid()), position, position);
	}

	void screenHistory(String history) {
		// Writes a comma-ended number list into the same recharge_history preferences where
		// PaymentTest sees the app save numbers. commit writes at once, so a later open() reads
		// it.
		RuntimeEnvironment.getApplication().getSharedPreferences("recharge_history", Context.MODE_PRIVATE).edit()
				.putString("history", history).commit();
	}
}
