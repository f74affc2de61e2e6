/*
 * Hosts a FlowShopView as the whole screen, passing it the isEnterHistory extra, which is false
 * when absent.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.fenneza.traffic.mll.surface.host.CloseListener;
import com.fenneza.traffic.mll.surface.view.FlowShopView;

public class FlowShopActivity extends FragmentActivity {

    private CloseListener backListener;

    /**
     * 设置关闭Activity回调
     */
    public final void setBackListener(CloseListener backListener) {
	this.backListener = backListener;
    }

    @Override
    public void onBackPressed() {
	// Once a CloseListener is set, back presses go only to it, and the default handling that would
	// finish the activity is skipped.
	if (backListener != null) {
	    backListener.close();
	} else {
	    super.onBackPressed();
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	boolean isEnterHistory = getIntent().getBooleanExtra("isEnterHistory",
		false);
	FlowShopView shopView = new FlowShopView(this, isEnterHistory);
	setContentView(shopView);
    }

}
