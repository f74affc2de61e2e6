/*
 * Click listener on the title row that toggles the expanding view.
 */
package com.fenneza.traffic.mll.surface.view;

import android.view.View;

/**
 * 点击标题行切换展开状态
 */
final class TitleClickListener implements View.OnClickListener {
	final ExpandingView view;

	TitleClickListener(ExpandingView view) {
		this.view = view;
	}

	@Override
	public final void onClick(View v) {
		ExpandingView.toggle(view);
	}
}
