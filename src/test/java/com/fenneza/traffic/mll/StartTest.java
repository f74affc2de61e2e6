package com.fenneza.traffic.mll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
}
