/*
 * Caches the views of one attendance row, stored as the row's tag so AttendanceAdapter finds them
 * only once.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class AttendanceViewHolder {
	final AttendanceAdapter owner;
	ImageView checkButton;
	TextView earnText;
	TextView dayText;
	View dividerView;
	AttendanceViewHolder(AttendanceAdapter adapter) {
		owner = adapter;
	}
}
