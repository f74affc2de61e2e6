/*
 * Supplies a fixed list of prebuilt views to a ViewPager. instantiateItem adds the view for a
 * position to the container and returns that view as the page key, which isViewFromObject matches
 * by identity. destroyItem removes the view again. Saving state returns null, and restoring state
 * does nothing.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public final class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {// 初始化传递进来的视图对象
		// With a null list, views stays null.
		if (views != null) {
			this.views = views;
		}
	}

	public final void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	public final void finishUpdate(View container) {
	}

	public final int getCount() {
		return views.size();
	}

	public final Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public final void restoreState(Parcelable state, ClassLoader loader) {

	}

	public final Parcelable saveState() {
		return null;
	}

	public final void startUpdate(View container) {

	}

}
