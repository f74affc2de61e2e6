package com.fenneza.traffic.mll.surface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.AppTest;
import com.fenneza.traffic.mll.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AttendanceTest extends AppTest {

	@Before
	public void pastTheGuide() {
		PrefHelper.put("is_first_enter", false);
	}

	private DailyAttendanceActivity open() throws Exception {
		MainActivity main = (MainActivity) launch();
		main.findViewById(R.id.main_attendance).performClick();
		return (DailyAttendanceActivity) follow(main);
	}

	/**
	 * Returns the sign button of a laid-out list row; only rows already laid out can be read,
	 * which is why the test first waits for more than three children.
	 */
	private static ImageView check(ListView list, int row) {
		return (ImageView) list.getChildAt(row).findViewById(R.id.sign_check_btn);
	}

	/**
	 * Returns the resource id that the Robolectric shadow records for the drawable, so the
	 * button's state is read as a drawable resource.
	 */
	private static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void todayIsSignedOnceAndPaysItsCoins() throws Exception {
		signIn("c5001", "13512345678", 100);
		backend.users.get("c5001").attendanceDay = 3;
		DailyAttendanceActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.daily_attendance_list);
		assertTrue(await(() -> list.getChildCount() > 3));
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("135****5678", ((TextView) screen.findViewById(R.id.user_name)).getText().toString());
		assertEquals("+10M币", ((TextView) list.getChildAt(2).findViewById(R.id.earn_mbs)).getText().toString());
		assertEquals(R.drawable.sign_check_success, image(check(list, 0)));
		assertFalse(check(list, 0).isClickable());
		// Day 3 is row index 2, so that row is today.
		assertEquals(R.drawable.sign_check_current_uncheck_selector, image(check(list, 2)));
		assertEquals(View.INVISIBLE, check(list, 3).getVisibility());

		check(list, 2).performClick();
		assertTrue(await(() -> image(check(list, 2)) == R.drawable.sign_check_current_checked));
		assertFalse(check(list, 2).isClickable());
		// The +10 shown on today's row is paid: 100 becomes 110.
		assertEquals(110, backend.users.get("c5001").balance);
		assertTrue(BaseActivity.needRefresh);

		screen.onSignedClick(check(list, 2));
		assertTrue(await(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(110, backend.users.get("c5001").balance);
	}

	@Test
	public void withoutAChannelIdNoRequestGoesOut() throws Exception {
		MainActivity main = (MainActivity) launch();
		// Lets the looper run its full five seconds so startup requests finish before the count is
		// taken.
		await(() -> false);
		int requests = backend.requests;
		main.findViewById(R.id.main_attendance).performClick();
		DailyAttendanceActivity screen = (DailyAttendanceActivity) follow(main);
		await(() -> false);
		ListView list = (ListView) screen.findViewById(R.id.daily_attendance_list);
		assertNull(list.getAdapter());
		screen.onSignedClick(new ImageView(screen));
		await(() -> false);
		assertEquals(requests, backend.requests);
	}

	@Test
	public void theRulesButtonOpensTheRulesPage() throws Exception {
		signIn("c5002", "13512340000", 0);
		DailyAttendanceActivity screen = open();
		screen.findViewById(R.id.header_right).performClick();
		WebActivity web = (WebActivity) follow(screen);
		assertEquals("签到规则", ((TextView) web.findViewById(R.id.header_title)).getText().toString());
	}
}
