package com.fenneza.traffic.mll;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: mvn -q test -Dtest=AppStart -DchannelId=ID [-Dopen=MAIN_ENTRY_ID]. Signs the channel
 * id in, starts the app from its launcher, passes the first-run guide, opens the main screen's
 * entry if one is named, and prints what the screen shows.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		// Falls back to 10001 when no -DchannelId is given.
		String channelId = System.getProperty("channelId", "10001");
		signIn(channelId, "13800138000", 520);
		Activity screen = launch();
		Activity guide = follow(screen);
		if (guide != null) {
			ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
			// Before layout the width is 0, and the scroll check below would then pass at once (3
			// * 0 == 0).
			await(() -> pager.getWidth() > 0);
			pager.setCurrentItem(3);
			await(() -> pager.getScrollX() == 3 * pager.getWidth());
			System.out.println("== " + guide.getClass().getSimpleName() + " (first run, last page)");
			System.out.print(texts(guide.getWindow().getDecorView()));
			snapshot(guide.getWindow().getDecorView(), "start-guide");
			// The pager's children are searched because a child's index need not be its page
			// position.
			for (int i = 0; i < pager.getChildCount(); i++) {
				View enter = pager.getChildAt(i).findViewById(R.id.enter_btn);
				if (enter.getVisibility() == View.VISIBLE) {
					enter.performClick();
				}
			}
			screen = follow(guide);
		}
		// Never true, so this always runs the full five seconds and lets startup replies arrive.
		await(() -> false);
		String open = System.getProperty("open");
		if (open != null) {
			// An unknown id name makes getIdentifier return 0, no view is found, and the click
			// throws.
			screen.findViewById(screen.getResources().getIdentifier(open, "id", screen.getPackageName())).performClick();
			screen = follow(screen);
			await(() -> false);
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.print(texts(screen.getWindow().getDecorView()));
		System.out.println("PNG: " + snapshot(screen.getWindow().getDecorView(), "start").getAbsolutePath());
	}
}
