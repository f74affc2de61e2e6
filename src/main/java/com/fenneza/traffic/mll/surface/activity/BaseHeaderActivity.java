/*
 * Sets up a header bar with a title, a back button and a right button, then adds the subclass's
 * createContentView() view into header_content at full size. Clicks on both buttons pass through
 * the final onClick to onClickEvent, which subclasses may override. By default back finishes the
 * screen and the right button calls openRulePage, which is empty here. The setters use views found
 * in onCreate, so they only work after super.onCreate returns.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

/**
 * 带标题栏的界面: 标题、返回按钮和右按钮，下面是createContentView()返回的视图
 */
public abstract class BaseHeaderActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 调试时关闭游戏的声音、提示和对话框
	 */
	public static boolean DEBUG = false;

	protected LayoutInflater inflater;
	private View backButton;
	private ImageButton rightButton;
	private TextView titleView;

	public abstract View createContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		// createContentView runs last in onCreate, after the header views exist. Fields a subclass
		// sets there are therefore ready once super.onCreate returns.
		setContentView(R.layout.base_header_layout);
		backButton = findViewById(R.id.header_back);
		rightButton = (ImageButton) findViewById(R.id.header_right);
		titleView = (TextView) findViewById(R.id.header_title);
		backButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		((ViewGroup) findViewById(R.id.header_content)).addView(createContentView(),
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Final, so subclasses change click handling only through onClickEvent.
	 */
	@Override
	public final void onClick(View v) {
		onClickEvent(v);
	}

	public void onClickEvent(View v) {
		if (v == backButton) {
			finish();
		} else if (v == rightButton) {
			openRulePage();
		}
	}

	public void openRulePage() {
	}

	public final void showHeaderButton(boolean visible) {
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Hidden buttons use GONE, so they also give up their layout space.
	 */
	public final void showHeaderButtons(boolean left, boolean right) {
		backButton.setVisibility(left ? View.VISIBLE : View.GONE);
		showHeaderButton(right);
	}

	public final void setRightButtonImage(int resId) {
		rightButton.setImageResource(resId);
	}

	public final void setHeaderTitle(String title) {
		titleView.setText(title);
	}
}
