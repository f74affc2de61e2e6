/*
 * A TextView that draws its text turned 45 degrees anticlockwise about its centre.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class RotateTextView extends TextView {


    public RotateTextView(Context context) {
        super(context);
    }

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating before super.onDraw makes all text drawing use the turned canvas. The measured
        // bounds stay the same size.
        canvas.rotate(-45 , getMeasuredWidth()/2, getMeasuredHeight()/2);
        super.onDraw(canvas);
    }


}
