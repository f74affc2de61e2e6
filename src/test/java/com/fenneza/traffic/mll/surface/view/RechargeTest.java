/*
 * Checks the recharge screen before payment: number lookup and the package grid, the price with M币
 * deducted, and the drop-down of past numbers. Each test opens the screen through RechargeScreen,
 * types or pre-fills a number and reads the labels back. The backend's request counter shows that
 * an invalid number is never looked up.
 */
package com.fenneza.traffic.mll.surface.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenneza.traffic.mll.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RechargeTest extends RechargeScreen {

	CheckBox useMbBox() {
		return (CheckBox) screen.findViewById(R.id.use_mb_expanding_layout).findViewById(R.id.expanding_checked);
	}

	@Test
	public void aNumberIsLookedUpAndAPackagePricedWithItsMbBack() throws Exception {
		open();
		// The location for the prefix 1381234 is registered before typing, so the banner shows it.
		// The pay button stays disabled until a package is picked.
		backend.locations.put("1381234", "北京移动");
		type("13812345678");
		assertTrue(await(() -> grid().getAdapter().getCount() == 4));
		assertEquals("北京移动", text(R.id.banner_tip_1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.banner_tip_operation_icon).getVisibility());
		assertFalse(screen.findViewById(R.id.pay_btn).isEnabled());

		pick(1);
		assertEquals("￥10.00", text(R.id.current_price));
		// Package 1 costs 1000 cents, returns 10 M币 and takes effect at once.
		assertEquals("返10M币", text(R.id.earn_mb_counts));
		assertEquals("立即生效", text(R.id.banner_tip_effect_type));
		assertTrue(screen.findViewById(R.id.pay_btn).isEnabled());

		// The order notice toggles: the first click shows the operator's text and the second hides
		// it.
		screen.findViewById(R.id.order_notice).performClick();
		assertEquals(screen.getString(R.string.order_notice_text_yd), text(R.id.ordernotice));
		screen.findViewById(R.id.order_notice).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.ordernotice).getVisibility());
		screen.findViewById(R.id.what_is_mb).performClick();
		Dialog whatIsMb = ShadowDialog.getLatestDialog();
		assertTrue(whatIsMb.isShowing());
		whatIsMb.findViewById(R.id.close_btn).performClick();
		assertFalse(whatIsMb.isShowing());

		type("18612345678");
		// Typing a new number empties the grid and disables pay at once, before the three packages
		// of the new lookup arrive.
		assertEquals(0, grid().getAdapter().getCount());
		assertFalse(screen.findViewById(R.id.pay_btn).isEnabled());
		assertTrue(await(() -> grid().getAdapter().getCount() == 3));
		assertEquals("江苏联通", text(R.id.banner_tip_1));
	}

	@Test
	public void anInvalidNumberIsFlaggedAndNotLookedUp() throws Exception {
		open();
		int requests = backend.requests;
		type("1381234");
		// A down touch on the banner row is passed straight to onTouch, which flags the 7-digit
		// input as invalid.
		fragment.onTouch(screen.findViewById(R.id.banner_layout_1), MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("手机号码不合法", text(R.id.banner_tip_1));
		type("23812345678");
		// Waits out the full timeout, then checks that neither bad number reached the backend or
		// filled the grid.
		await(() -> false);
		assertEquals(requests, backend.requests);
		assertEquals(0, grid().getAdapter().getCount());
	}

	@Test
	public void mbLowerThePriceButNotBelowTheMinimum() throws Exception {
		signIn("c8001", "13912345678", 520);
		open();
		assertEquals("13912345678", fragment.phoneInput.getText().toString());
		assertTrue(await(() -> grid().getAdapter().getCount() == 4));
		pick(1);
		useMbBox().setChecked(true);
		((EditText) screen.findViewById(R.id.choose_counts)).setText("300");
		// On the 1000-cent package, 300 M币 take off 3.00 yuan, giving ￥7.00.
		assertEquals("￥7.00", text(R.id.current_price));
		assertEquals("已帮您支付了3.00元", text(R.id.textcoupontips));
		((EditText) screen.findViewById(R.id.choose_counts)).setText("5000");
		// 5000 is cut to the 520 balance, so 1000 − 520 = 480 cents, shown as ￥4.80.
		assertEquals("520", ((EditText) screen.findViewById(R.id.choose_counts)).getText().toString());
		assertEquals("￥4.80", text(R.id.current_price));

		pick(0);
		((EditText) screen.findViewById(R.id.choose_counts)).setText("450");
		// On the 500-cent package, 450 is cut to 400, so the price stays at the ￥1.00 minimum.
		assertEquals("400", ((EditText) screen.findViewById(R.id.choose_counts)).getText().toString());
		assertEquals("￥1.00", text(R.id.current_price));
		useMbBox().setChecked(false);
		assertEquals("￥5.00", text(R.id.current_price));
	}

	@Test
	public void theDropDownShowsFiltersAndClearsPaidNumbers() throws Exception {
		screenHistory("13812345678,13912345678,13800001111,");
		open();
		assertEquals(3, fragment.historyAdapter.getCount());
		fragment.phoneInput.setText("139");
		// All three saved numbers are listed at first, and typed digits narrow the list by prefix:
		// "139" leaves one and "138" leaves two.
		assertTrue(await(() -> fragment.historyAdapter.getCount() == 1));
		assertEquals("13912345678", fragment.historyAdapter.getItem(0));
		fragment.phoneInput.setText("138");
		assertTrue(await(() -> fragment.historyAdapter.getCount() == 2));
		View row = fragment.historyAdapter.getView(1, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.remove_record_layout).getVisibility());
		// One click on a row's remove button empties the adapter, and the saved history becomes an
		// empty string.
		row.findViewById(R.id.remove_record).performClick();
		assertEquals(0, fragment.historyAdapter.getCount());
		assertEquals("", screen.getSharedPreferences("recharge_history", Context.MODE_PRIVATE).getString("history", ""));
	}
}
