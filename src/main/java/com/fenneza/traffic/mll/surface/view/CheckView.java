/*
 * Wraps an inflated row holding a CheckBox and a right-hand text, exposing setters that forward to
 * those inner views; the whole row and the CheckBox each take their own listener.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

/**
 * 自定义View,包含CheckBox和右侧文本的条目视图
 * **/
public class CheckView extends LinearLayout {

	private RelativeLayout itemLayout;
	private CheckBox checkBox;
	private ImageView rightIcon;
	private TextView rightText;

	public CheckView(Context context, AttributeSet attrs) {
		// Passes -1 as defStyle, which the three-argument constructor does not forward to the
		// superclass.
		this(context, attrs, -1);
	}

	public CheckView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		// Inflated with no parent, so the layout root's own size attributes are replaced by the
		// match-width, wrap-height params given to addView.
		View view = LayoutInflater.from(context).inflate(
				R.layout.check_view_layout, null);
		itemLayout = (RelativeLayout) view.findViewById(R.id.check_item_layout);
		// The background selector is set on the inner row, the same view that receives the item
		// click listener.
		itemLayout.setBackgroundResource(R.drawable.selector_common);
		checkBox = (CheckBox) view.findViewById(R.id.checked_item);
		rightIcon = (ImageView) view.findViewById(R.id.right_in);
		rightText = (TextView) view.findViewById(R.id.right_text);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Replaces the default check mark with the expanding-checkbox drawable; no method here
	 * restores it.
	 */
	public final void setCheckStyle() {
		checkBox.setButtonDrawable(R.drawable.expanding_checked_btn_bg);
	}

	/**
	 * 设置该条目视图的点击监听(整行)
	 * **/
	public final void setItemClickListener(OnClickListener listener) {
		// A null listener is ignored, leaving any previously set listener in place.
		if (listener != null)
			itemLayout.setOnClickListener(listener);
	}

	/**
	 * 设置CheckBox的选中状态改变监听器
	 * **/
	public final void setCheckedChangeListener(
			CompoundButton.OnCheckedChangeListener listener) {
		if (listener != null)
			checkBox.setOnCheckedChangeListener(listener);
	}

	/**
	 * 设置CheckBox的显示文本
	 * **/
	public final void setCheckText(String text) {
		checkBox.setText(text);
	}

	/**
	 * 设置CheckBox的选中状态
	 * **/
	public final void setChecked(boolean isChecked) {
		checkBox.setChecked(isChecked);
	}

	/**
	 * 设置最右边文本框显示的文字
	 * **/
	public final void setRightText(String text) {
		rightText.setText(text);
	}

	/**
	 * 设置CheckBox是否可用
	 * **/
	public final void setCheckEnabled(boolean enabled) {
		if (enabled)
			checkBox.setEnabled(true);
		else
			checkBox.setEnabled(false);
	}

	/**
	 * @return CheckBox的选中状态
	 * **/
	public final boolean isChecked() {
		return checkBox.isChecked();
	}

	/**
	 * 设置CheckBox视图可见状态
	 * **/
	public final void setCheckVisible(boolean visible) {
		// INVISIBLE keeps the CheckBox's space so the row keeps its layout, whereas
		// setRightTextVisible(false) uses GONE and frees the text's space.
		if (visible)
			checkBox.setVisibility(View.VISIBLE);
		else
			checkBox.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设置CheckBox视图的右边文字视图可见状态
	 * **/
	public final void setRightTextVisible(boolean visible) {
		if (visible)
			rightText.setVisibility(View.VISIBLE);
		else
			rightText.setVisibility(View.GONE);
	}
}
