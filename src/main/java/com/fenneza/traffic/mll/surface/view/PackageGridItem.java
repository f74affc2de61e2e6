/*
 * A checkable grid cell whose checked state is shown by swapping the edge image and the traffic
 * text colour, so list widgets that drive Checkable children can mark it selected.
 */
package com.fenneza.traffic.mll.surface.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;

public class PackageGridItem extends RelativeLayout implements Checkable {

	private Context context;
	/**
	 * Starts false, but the edge image and colour come from the layout until setChecked first
	 * runs.
	 */
	private boolean checked = false;
	private ImageView markBg;
	private View parentView;
	/**
	 * Public so callers set the traffic text directly.
	 */
	public TextView trafficText;
	private View rootView;

	public PackageGridItem(Context context) {
		this(context, null);
	}

	public PackageGridItem(Context context, AttributeSet attrs) {
		// The -1 defStyle is never passed on to the superclass.
		this(context, attrs, -1);
	}

	public PackageGridItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.package_grid_item_layout, null);
		rootView = view.findViewById(R.id.item_root);
		markBg = (ImageView) view.findViewById(R.id.item_mark_bg);
		parentView = view.findViewById(R.id.item_parent);
		trafficText = (TextView) view.findViewById(R.id.item_traffic);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// The field is stored first so isChecked and toggle see the new state; each call reapplies
		// the visuals even if the state is unchanged.
		this.checked = checked;
		if (checked) {
			markBg.setImageResource(R.drawable.package_grid_item_edge_bg_checked);
			trafficText.setTextColor(context.getResources().getColor(
					R.color.package_item_text_color_selected));
		} else {
			markBg.setImageResource(R.drawable.package_grid_item_edge_bg_unchecked);
			trafficText.setTextColor(context.getResources().getColor(
					R.color.package_item_text_color_normal));
		}
		markBg.invalidate();
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

}
