/*
 * Click listener that toggles the expanding view it was built with.
 */
package com.fenneza.traffic.mll.surface.view;

import android.view.View;

/**
 * 点击箭头切换展开状态
 */
final class ArrowClickListener implements View.OnClickListener {
	final ExpandingView view;

	ArrowClickListener(ExpandingView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		ExpandingView.toggle(view);
	}
}
