/*
 * Runs a four-page walkthrough in a ViewPager and then opens MainActivity. onCreate stores
 * is_first_enter as false, builds four pages from one layout with different backgrounds, shows the
 * enter button on the fourth only, and links four dot indicators. currentPage changes only in
 * onPageSelected and drives both the dots and the gesture checks. Every touch passes through
 * PageGestureListener first, and each exit path goes through goToMain, which finishes this
 * activity.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.surface.adapter.ViewPagerAdapter;

import java.util.ArrayList;

public class GuidPageActivity extends Activity implements OnPageChangeListener {

	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	private Button enterButton;

	private ArrayList<View> pageViews;
	private ArrayList<ImageView> dotViews;
	/**
	 * Starts at 0, matching the first dot being selected in onCreate.
	 */
	int currentPage = 0;

	/**
	 * Minimum horizontal fling distance, one third of the screen width; on a 1080-pixel-wide
	 * screen that is 360 pixels.
	 */
	int pageWidth;
	private GestureDetector gestureDetector;

	final void goToMain() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only onFling can return true here. The event is then turned into ACTION_CANCEL before
		// normal dispatch, so the pager drops that gesture instead of also acting on it.
		if (gestureDetector.onTouchEvent(ev)) {
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Written as soon as the guide opens, whether or not the user reaches the last page.
		PrefHelper.put("is_first_enter", false);
		setContentView(R.layout.guid_page_layout);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		pageWidth = metrics.widthPixels / 3;
		gestureDetector = new GestureDetector(new PageGestureListener());

		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View pageView = inflater.inflate(R.layout.page_item_layout, null);
		ImageView bg = (ImageView) pageView.findViewById(R.id.page_item_bg);
		bg.setBackgroundResource(R.drawable.walkthrough01);
		pageViews.add(pageView);

		pageView = inflater.inflate(R.layout.page_item_layout, null);
		bg = (ImageView) pageView.findViewById(R.id.page_item_bg);
		bg.setBackgroundResource(R.drawable.walkthrough02);
		pageViews.add(pageView);

		pageView = inflater.inflate(R.layout.page_item_layout, null);
		bg = (ImageView) pageView.findViewById(R.id.page_item_bg);
		bg.setBackgroundResource(R.drawable.walkthrough03);
		pageViews.add(pageView);

		pageView = inflater.inflate(R.layout.page_item_layout, null);
		bg = (ImageView) pageView.findViewById(R.id.page_item_bg);
		bg.setBackgroundResource(R.drawable.walkthrough04);
		// Only the fourth page's enter button is wired and made visible here.
		enterButton = (Button) pageView.findViewById(R.id.enter_btn);
		enterButton.setOnClickListener(new EnterClickListener());
		enterButton.setVisibility(View.VISIBLE);
		pageViews.add(pageView);

		dotViews = new ArrayList<ImageView>();
		dotViews.add((ImageView) findViewById(R.id.dot_1));
		dotViews.get(0).setSelected(true);
		dotViews.add((ImageView) findViewById(R.id.dot_2));
		dotViews.get(1).setSelected(false);
		dotViews.add((ImageView) findViewById(R.id.dot_3));
		dotViews.get(2).setSelected(false);
		dotViews.add((ImageView) findViewById(R.id.dot_4));
		dotViews.get(3).setSelected(false);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		pagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leaves the guide for the main screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goToMain();
			// The default key handling is not called for the back key.
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private class EnterClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			goToMain();
		}
	}

	private class PageGestureListener extends SimpleOnGestureListener {

		public PageGestureListener() {
			super();
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap anywhere on the last page enters the main screen; returning
			// false leaves the tap to be dispatched normally.
			if (currentPage == (pageViews.size() - 1)) {
				goToMain();
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1.getX() > e2.getX()) {
				// A long leftward fling on the last page enters the main screen. A rightward one is
				// taken only on the first page, which has none before it, so the inner last-page check
				// of that branch can never hold.
				if (currentPage == (pageViews.size() - 1) && (e1.getX() - e2.getX()) > pageWidth) {
					if (currentPage == (pageViews.size() - 1)) {
						goToMain();
					}
					return true;
				}
			} else {
				if (currentPage == 0
						&& (e2.getX() - e1.getX()) > pageWidth) {
					if (currentPage == (pageViews.size() - 1)) {
						goToMain();
					}
					// Returning true makes dispatchTouchEvent cancel the event, so the pager
					// receives a cancel instead of the fling's final event.
					return true;
				}
			}
			return false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Both scroll callbacks only write debug logs.
		Log.d("TEST", "onPageScrollStateChanged ** state = " + state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		Log.d("TEST", "onPageScrolled ** position = " + position + " ** positionOffset = "
				+ positionOffset + " ** positionOffsetPixels = " + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// Out-of-range positions and reselecting the current page are ignored. The new dot is
		// selected before the old one is cleared; moving from page 0 to 1 selects dot 1, clears
		// dot 0 and sets currentPage to 1.
		if (position >= 0 && position <= (pageViews.size() - 1)
				&& this.currentPage != position) {
			dotViews.get(position).setSelected(true);
			dotViews.get(currentPage).setSelected(false);
			currentPage = position;
		}
	}
}
