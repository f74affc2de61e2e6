/*
 * Covers paying for a flow package on the recharge screen: coupons, the Alipay and WeChat pay
 * paths, the order each payment creates on the backend, and the order history screen. Tests sign a
 * user in, give it coupons through the backend, open the screen through RechargeScreen and pick a
 * package. payWith then opens the pay dialog and taps one pay way. PayTask.answerPaid and
 * WXAPIFactory.setInstalled decide whether a payment reports success and whether WeChat counts as
 * installed, and the after-hook sets both back to false for the next test.
 */
package com.fenneza.traffic.mll.surface.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.GroupItem;
import com.fenneza.traffic.mll.surface.activity.CouponListActivity;
import com.fenneza.traffic.mll.surface.activity.MainActivity;
import com.fenneza.traffic.mll.surface.activity.OrderHistoryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaymentTest extends RechargeScreen {

	@After
	public void unpaid() {
		PayTask.answerPaid(false);
		WXAPIFactory.setInstalled(false);
	}

	private CheckBox couponBox() {
		return (CheckBox) screen.findViewById(R.id.checked_item);
	}

	private void openPriced(int position) throws Exception {
		open();
		// Numbers starting 139 get four packages from the backend. Position 1 is the 1000-cent
		// package and position 0 the 500-cent one.
		assertTrue(await(() -> grid().getAdapter().getCount() == 4));
		pick(position);
	}

	private String dialogTitle() throws Exception {
		// Waits for the pay result dialog in particular, since the pay-way dialog shown before it
		// is also a Dialog.
		assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof PayResultDialog));
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_title)).getText().toString();
	}

	private void payWith(int way) {
		// The pay button opens a dialog of pay ways, and the chosen way is clicked by its view id
		// inside that newest dialog.
		screen.findViewById(R.id.pay_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(way).performClick();
	}

	@Test
	public void oneCouponIsAppliedByItselfAndTheBoxDropsIt() throws Exception {
		signIn("c9001", "13912340001", 0);
		backend.addCoupon("c9001", "CP1", 200, 800, 1);
		// A single coupon is applied without asking: 200 cents off the 1000-cent package gives
		// ￥8.00.
		openPriced(1);
		assertTrue(await(() -> text(R.id.current_price).equals("￥8.00")));
		assertTrue(couponBox().isShown());
		assertTrue(couponBox().isChecked());
		assertEquals("2元流量券", couponBox().getText().toString());
		assertEquals("已帮您支付了2元", text(R.id.textcoupontips));
		// Unchecking the box restores the full price and hides the coupon tag row.
		couponBox().setChecked(false);
		assertEquals("￥10.00", text(R.id.current_price));
		assertEquals(View.GONE, screen.findViewById(R.id.taglayout).getVisibility());
	}

	@Test
	public void withSeveralCouponsTheListReturnsTheChosenOne() throws Exception {
		signIn("c9002", "13912340002", 0);
		backend.addCoupon("c9002", "CP1", 200, 800, 1);
		backend.addCoupon("c9002", "CP2", 300, 1000, 1);
		backend.addCoupon("c9002", "CP3", 900, 5000, 1);
		openPriced(1);
		// With several coupons none is applied by itself, so the price stays at ￥10.00 until one
		// is chosen.
		assertTrue(await(() -> fragment.couponFlag));
		assertEquals("￥10.00", text(R.id.current_price));

		screen.findViewById(R.id.check_item_layout).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		CouponListActivity list = (CouponListActivity) open(request.intent);
		ListView coupons = (ListView) ((ViewGroup) list.findViewById(R.id.header_content)).getChildAt(0);
		// Two entries are expected, because CP3's 5000-cent minimum is above the 1000-cent price.
		assertTrue(await(() -> coupons.getAdapter() != null && coupons.getAdapter().getCount() == 2));
		// Row 1 is CP2. Robolectric does not deliver activity results by itself, so receiveResult
		// hands the list's result intent back to the screen.
		coupons.performItemClick(null, 1, 1);
		assertTrue(list.isFinishing());
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("￥7.00", text(R.id.current_price));
		assertEquals("3元流量券", couponBox().getText().toString());
		assertTrue(couponBox().isChecked());
		payWith(R.id.alipay_layout);
		assertEquals("支付失败", dialogTitle());
		// The order's first step holds the charged amount in cents: 1000 − 300 = 700.
		assertEquals(700, backend.users.get("c9002").orders.get(0).steps.get(0).seconds);
	}

	@Test
	public void alipayMakesAnOrderAndShowsTheServicesAnswer() throws Exception {
		signIn("c9003", "13912340003", 0);
		backend.addCoupon("c9003", "CP1", 200, 800, 1);
		openPriced(1);
		assertTrue(await(() -> text(R.id.current_price).equals("￥8.00")));
		payWith(R.id.alipay_layout);
		// With answerPaid(false) the result dialog reports failure, yet the order already exists
		// on the backend.
		assertEquals("支付失败", dialogTitle());
		GroupItem order = backend.users.get("c9003").orders.get(0);
		// The order has kind 9 and the paid phone number as its title. The number is also saved
		// into recharge_history followed by a comma.
		assertEquals(9, order.kind);
		assertEquals("13912340003", order.title);
		assertEquals(800, order.steps.get(0).seconds);
		assertTrue(screen.getSharedPreferences("recharge_history", Context.MODE_PRIVATE).getString("history", "").contains("13912340003,"));

		ShadowDialog.getLatestDialog().dismiss();
		PayTask.answerPaid(true);
		payWith(R.id.alipay_layout);
		assertEquals("支付成功", dialogTitle());
		// The second, paid attempt creates a second order rather than reusing the first.
		assertEquals(2, backend.users.get("c9003").orders.size());

		ShadowDialog.getLatestDialog().findViewById(R.id.result_orders).performClick();
		OrderHistoryActivity history = (OrderHistoryActivity) follow(screen);
		ListView orders = (ListView) history.findViewById(R.id.order_list);
		// Two orders give three rows. Row 0 is not enabled, and row 1 is an order showing its
		// created state, its ￥8.00 price and the package name.
		assertTrue(await(() -> orders.getAdapter() != null && orders.getAdapter().getCount() == 3));
		assertFalse(orders.getAdapter().isEnabled(0));
		assertTrue(orders.getAdapter().isEnabled(1));
		View row = orders.getAdapter().getView(1, null, orders);
		assertEquals("订单创建", ((TextView) row.findViewById(R.id.order_item_state)).getText().toString());
		assertEquals("￥8.00", ((TextView) row.findViewById(R.id.order_price)).getText().toString());
		assertEquals("100M流量包", ((TextView) row.findViewById(R.id.order_item_name)).getText().toString());
	}

	@Test
	public void withoutWeChatAToastAndNoOrder() throws Exception {
		signIn("c9004", "13912340004", 0);
		openPriced(0);
		// Position 0 is the 500-cent package.
		assertTrue(await(() -> text(R.id.current_price).equals("￥5.00")));
		payWith(R.id.wechat_pay_layout);
		assertEquals("支付失败，您还未安装微信！", ShadowToast.getTextOfLatestToast());
		// Awaiting a condition that is never true just waits out the full timeout, which gives any
		// request time to reach the backend before checking that no order exists.
		await(() -> false);
		assertTrue(backend.users.get("c9004").orders.isEmpty());

		WXAPIFactory.setInstalled(true);
		payWith(R.id.wechat_pay_layout);
		assertEquals("支付失败", dialogTitle());
		// The backend stores the pay type sent with the order in count, and the WeChat path sends
		// 5.
		assertEquals(5, backend.users.get("c9004").orders.get(0).count);
	}

	@Test
	public void noOrdersShowAnEmptyHistoryThatBackLeaves() throws Exception {
		signIn("c9005", "13912340005", 0);
		MainActivity main = (MainActivity) launch();
		main.findViewById(R.id.main_recharge_history).performClick();
		Intent intent = shadowOf(main).peekNextStartedActivity();
		// The history entry is started with isEnterHistory set to true.
		assertTrue(intent.getBooleanExtra("isEnterHistory", false));
		Activity history = follow(main);
		ListView orders = (ListView) history.findViewById(R.id.order_list);
		assertTrue(await(() -> orders.getAdapter() != null));
		assertEquals(0, orders.getAdapter().getCount());
		// With no orders the list is empty and the empty view is shown, and the back button
		// finishes the activity.
		assertEquals(View.VISIBLE, history.findViewById(R.id.order_empty).getVisibility());
		history.findViewById(R.id.fragment_back).performClick();
		assertTrue(history.isFinishing());
	}
}
