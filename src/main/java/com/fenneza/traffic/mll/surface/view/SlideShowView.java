/*
 * A FrameLayout meant to hold a ViewPager slide show whose page images arrive from an image
 * loader: onMessage takes the image view at message.arg1, reads its TaskBase tag and shows the
 * bitmap cached under that task's key. Detaching stops the scheduler and unhooks the page
 * drawables.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenneza.lib.cache.BitmapCache;
import com.fenneza.lib.download.model.TaskBase;
import com.fenneza.lib.imageloader.MessageListener;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

public class SlideShowView extends FrameLayout implements MessageListener {

	ViewPager pager;
	private ScheduledExecutorService scheduler;
	private List<SlideShowItem> items;
	private List<ImageView> imageViews;
	private BitmapCache bitmapCache;
	int currentPage = 0;
	private Handler handler = new SlideHandler(this, Looper.getMainLooper());

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void onMessage(Message message) {
		// arg1 must be a valid index into imageViews, and that view's tag must already hold its
		// TaskBase, or this throws.
		ImageView imageView = imageViews.get(message.arg1);
		TaskBase task = (TaskBase) imageView.getTag();
		imageView
				.setImageBitmap((Bitmap) bitmapCache.get(task.getCacheKey()));
		// FIT_XY stretches the bitmap to fill the page, ignoring its aspect ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// scheduler and items stay null until a slide show is set; imageViews must then be at
		// least as long as items.
		if (scheduler != null)
			scheduler.shutdown();
		for (int i = 0; items != null && i < items.size(); i++) {
			// Clearing the callback stops each drawable from invalidating the detached image view.
			Drawable drawable = imageViews.get(i).getDrawable();
			if (drawable != null)
				drawable.setCallback(null);
		}
	}

	static interface SlideShowItem {
		public abstract String getPicUrl();
	}
}
