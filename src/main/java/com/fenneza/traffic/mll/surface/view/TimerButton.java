/*
 * Button that counts down from 60 seconds, disabled, then restores its text and becomes usable
 * again. It reschedules itself on the main looper once a second.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 倒计时按钮: 开始后不可用，按秒倒数，结束后恢复
 */
public class TimerButton extends Button implements Runnable {
	private static final int SECONDS = 60;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private CharSequence normalText;
	private int remaining;

	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void startCountdown() {
		// The current text is saved so it can be put back when the countdown ends.
		normalText = getText();
		remaining = SECONDS;
		setEnabled(false);
		// The first tick runs at once. It shows "60秒后重发", and the last one, about 59 seconds
		// later, shows 1.
		run();
	}

	@Override
	public void run() {
		if (remaining > 0) {
			setText(remaining + "秒后重发");
			remaining--;
			handler.postDelayed(this, 1000);
		} else {
			setText(normalText);
			setEnabled(true);
		}
	}
}
