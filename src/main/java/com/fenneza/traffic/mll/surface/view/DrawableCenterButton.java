/*
 * Keeps a button's left compound drawable and its text centred together by padding and shifting
 * the canvas on each draw.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 本类小作用是让Button设置图片时一直居中,无论文字长度怎么变化
 */
public class DrawableCenterButton extends Button {

	public DrawableCenterButton(Context context) {
		super(context);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable[] drawables = getCompoundDrawables();
		if (drawables != null) {
			// Only the left drawable is taken into account.
			Drawable drawableLeft = drawables[0];
			if (drawableLeft != null) {
				float textWidth = getPaint().measureText(getText().toString());
				int drawablePadding = getCompoundDrawablePadding();
				int drawableWidth = drawableLeft.getIntrinsicWidth();

				// Example: width 300, text 100, drawable 40 and padding 10 give bodyWidth 150; a
				// left padding of 150 puts the content at 150..300, and translating by -75 moves
				// it to 75..225, centred.
				float bodyWidth = textWidth + drawableWidth + drawablePadding;
				setPadding((int) (getWidth() - bodyWidth), 0, 0, 0);
				canvas.translate(-(getWidth() - bodyWidth) / 2, 0);
			}
		}
		super.onDraw(canvas);
	}

}
