/*
 * Click listener on the right title that toggles the expanding view.
 */
package com.fenneza.traffic.mll.surface.view;

import android.view.View;

/**
 * 点击右侧标题切换展开状态
 */
final class RightTitleClickListener implements View.OnClickListener {
	final ExpandingView view;

	RightTitleClickListener(ExpandingView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		ExpandingView.toggle(view);
	}
}
