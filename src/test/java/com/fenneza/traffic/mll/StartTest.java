/*
 * Drives the first and later starts of the app. On a first run the launcher finishes and opens the
 * four-page guide, whose dots follow the pager and whose back key or last-page swipe opens
 * MainActivity. On the next launch the launcher stays open, starts nothing and shows the balance
 * itself. The swipe helper feeds raw touch events, so the pager's own gesture handling decides the
 * page.
 */
package com.fenneza.traffic.mll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.fenneza.traffic.mll.surface.activity.GuidPageActivity;
import com.fenneza.traffic.mll.surface.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideThenTheMainScreenAtOnce() throws Exception {
		Activity launcher = launch();
		assertTrue(launcher.isFinishing());
		GuidPageActivity guide = (GuidPageActivity) follow(launcher);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		await(() -> pager.getWidth() > 0);
		pager.setCurrentItem(2);
		// Dots are numbered from one, so page index 2 selects dot_3.
		assertTrue(guide.findViewById(R.id.dot_3).isSelected());
		assertTrue(!guide.findViewById(R.id.dot_1).isSelected());
		guide.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		Activity main = follow(guide);
		assertTrue(main instanceof MainActivity);
		assertTrue(guide.isFinishing());

		Activity second = launch();
		assertTrue(!second.isFinishing());
		assertNull(follow(second));
		assertEquals(View.VISIBLE, second.findViewById(R.id.main_balance).getVisibility());
	}

	/** A quick swipe across the screen, from one x to another. */
	private static void swipe(Activity screen, float fromX, float toX) {
		// All events share one down time. Four moves at 10 ms steps cover fifths of the distance,
		// for example 20, 40, 60 and 80 on a swipe from 0 to 100, and the up lands on toX at 50
		// ms.
		long start = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		for (int i = 1; i <= 4; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 5, 200, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(start, start + 50, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void aLongSwipePagesEitherWayAndFromTheLastPageEntersTheMainScreen() throws Exception {
		GuidPageActivity guide = (GuidPageActivity) follow(launch());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		await(() -> pager.getWidth() > 0);
		int width = pager.getWidth();
		swipe(guide, width - 10, 10);
		assertTrue(await(() -> pager.getCurrentItem() == 1));
		// Jumps without animation so the next swipe starts from a settled page.
		pager.setCurrentItem(2, false);
		swipe(guide, 10, width - 10);
		assertTrue(await(() -> pager.getCurrentItem() == 1));
		pager.setCurrentItem(3, false);
		swipe(guide, width - 10, 10);
		// From the last of the four pages a leftward swipe opens the main screen instead of
		// paging.
		assertTrue(follow(guide) instanceof MainActivity);
	}
}
