/*
 * A collapsible section: a clickable title row, an optional CheckBox, a right-hand title and an
 * arrow sit above a content area that expand and collapse show or hide. The expanded flag mirrors
 * that state and decides which way toggle goes; disable and enable switch the clickable parts
 * together, while setItemEnabled only changes the CheckBox and the text colours.
 */
package com.fenneza.traffic.mll.surface.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

public class ExpandingView extends LinearLayout {

	private CheckBox checkBox;
	private TextView titleView;
	private ViewGroup titleLayout;
	/**
	 * Package-private so the static toggle can read it; it starts false, while the content's
	 * initial visibility comes from the layout file.
	 */
	boolean expanded = false;
	private ViewGroup contentView;
	private TextView rightTitleView;
	private ImageView arrowView;
	private boolean enabled = true;
	private ViewGroup contentLayout;
	private Context context;

	public ExpandingView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	@SuppressLint("NewApi")
	public ExpandingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.expanding_view_layout, null);
		checkBox = (CheckBox) view.findViewById(R.id.expanding_checked);
		// The CheckBox starts hidden until showCheckBox is called.
		checkBox.setVisibility(View.GONE);
		titleView = (TextView) view.findViewById(R.id.expanding_title);
		titleLayout = (ViewGroup) view
				.findViewById(R.id.expanding_title_layout);
		// The title row, right title and arrow each get a listener built with this view; disable
		// and enable switch exactly these three views.
		titleLayout.setOnClickListener(new TitleClickListener(this));
		rightTitleView = (TextView) view
				.findViewById(R.id.expanding_right_title);
		rightTitleView.setOnClickListener(new RightTitleClickListener(this));
		arrowView = (ImageView) view.findViewById(R.id.expanding_arrow);
		arrowView.setVisibility(View.GONE);
		arrowView.setOnClickListener(new ArrowClickListener(this));
		contentLayout = (ViewGroup) view
				.findViewById(R.id.expanding_content_layout);
		// contentView holds the caller's child; its wrapper contentLayout is what expand and
		// collapse show or hide.
		contentView = (ViewGroup) view.findViewById(R.id.expanding_content);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 切换折叠视图的展开/关闭状态
	 * **/
	static void toggle(ExpandingView view) {
		// Static and package-private, taking the view explicitly so same-package code can flip it;
		// it branches on expanded, not on the real visibility.
		if (view.expanded) {
			view.collapse();
		} else {
			view.expand();
		}
	}

	/**
	 * 设置标题的CheckBox可见
	 * **/
	public final void showCheckBox() {
		checkBox.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置折叠视图的子视图
	 * **/
	public final void setContentView(View view) {
		if (view != null) {
			// Earlier children are removed first, so the section holds at most one content child;
			// a null view leaves the current content untouched.
			contentView.removeAllViews();
			contentView.addView(view, new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * 设置具有状态改变功能的监听器
	 * **/
	public final void setCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {
		if (listener != null) {
			checkBox.setOnCheckedChangeListener(listener);
		}
	}

	/**
	 * 设置标题视图的文本
	 * **/
	public final void setTitle(String title) {
		// A null title keeps the current text.
		if (title != null) {
			titleView.setText(title);
		}
	}

	/**
	 * 设置具有变化功能的视图是否可用
	 * **/
	public final void setItemEnabled(boolean enabled) {
		// Only the CheckBox's enabled state and the two title colours change; the rows stay
		// clickable, unlike after disable.
		if (enabled) {
			checkBox.setEnabled(true);
			titleView.setTextColor(context.getResources().getColor(
					R.color.expanding_title_text_color));
			rightTitleView.setTextColor(context.getResources().getColor(
					R.color.expanding_right_title_text_color_normal));
		} else {
			checkBox.setEnabled(false);
			titleView.setTextColor(context.getResources().getColor(
					android.R.color.darker_gray));
			rightTitleView.setTextColor(context.getResources().getColor(
					android.R.color.darker_gray));
		}
	}

	/**
	 * 隐藏标题右侧修改视图
	 * **/
	public final void hideRightTitle() {
		// INVISIBLE keeps the right title's space in the row.
		rightTitleView.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置标题右侧视图的文本
	 * **/
	public final void setRightTitle(String title) {
		if (title != null) {
			rightTitleView.setText(title);
		}
	}

	/**
	 * 设置当前视图不可用
	 * **/
	public final void disable() {
		// The enabled field and the three clickable views change together; the CheckBox is left as
		// it is.
		enabled = false;
		titleLayout.setEnabled(false);
		rightTitleView.setEnabled(false);
		arrowView.setEnabled(false);
	}

	/**
	 * 设置当前视图可用
	 * **/
	public final void enable() {
		enabled = true;
		titleLayout.setEnabled(true);
		rightTitleView.setEnabled(true);
		arrowView.setEnabled(true);
	}

	/**
	 * 设置标题的CheckBox未选中状态
	 * **/
	public final void uncheck() {
		checkBox.setChecked(false);
	}

	/**
	 * 展开折叠视图
	 * **/
	public final void expand() {
		expanded = true;
		arrowView.setImageResource(R.drawable.expanding_arrow_up);
		contentLayout.setVisibility(View.VISIBLE);
		// requestLayout lets the parent re-measure for the newly visible content.
		contentLayout.requestLayout();
	}

	/**
	 * 关闭折叠视图
	 * **/
	public final void collapse() {
		expanded = false;
		arrowView.setImageResource(R.drawable.expanding_arrow_down);
		// GONE removes the content's space, so the section shrinks to its title row.
		contentLayout.setVisibility(View.GONE);
		contentLayout.requestLayout();
	}

}
