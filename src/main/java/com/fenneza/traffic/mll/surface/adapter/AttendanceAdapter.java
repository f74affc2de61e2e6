/*
 * Lists attendance days. Each day is held as a ResultHolder whose payload is an AttendanceItem and
 * whose code marks the current day. Each row is styled by comparing its day number with that code:
 * earlier days show a completed mark, the current day is enlarged and its mark is tappable until
 * success is set, and later days hide the mark. Taps on the mark go to the SignClickListener given
 * at construction.
 */
package com.fenneza.traffic.mll.surface.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.data.model.AttendanceItem;
import com.fenneza.traffic.mll.data.model.ResultHolder;

import java.util.List;

public final class AttendanceAdapter extends BaseAdapter implements
		View.OnClickListener {
	private List<ResultHolder> days;
	private Context context;
	private SignClickListener listener;

	public AttendanceAdapter(Context context, List<ResultHolder> days,
			SignClickListener listener) {
		super();
		// If any argument is null, none of the three fields is assigned.
		if (null != days && null != context && null != listener) {
			this.days = days;
			this.context = context;
			this.listener = listener;
		}
	}

	@Override
	public final int getCount() {
		return days.size();
	}

	@Override
	public final Object getItem(int idx) {
		return days.get(idx);
	}

	@Override
	public final long getItemId(int idx) {
		return idx;
	}

	@Override
	public final View getView(int idx, View convertView, ViewGroup parent) {
		AttendanceViewHolder holder = null;
		// Rows are reused, so a layout and holder are built only when convertView is null. The
		// click listener is attached once here and stays on every reused row.
		if (null == convertView) {
			convertView = View.inflate(context,
					R.layout.attendance_list_item_layout, null);
			holder = new AttendanceViewHolder(this);

			holder.dayText = (TextView) convertView.findViewById(R.id.day_index);
			holder.earnText = (TextView) convertView
					.findViewById(R.id.earn_mbs);
			holder.checkButton = (ImageView) convertView
					.findViewById(R.id.sign_check_btn);
			holder.checkButton.setOnClickListener(this);
			holder.dividerView = convertView.findViewById(R.id.item_left_divider_down);
			convertView.setTag(holder);
		} else {
			holder = (AttendanceViewHolder) convertView.getTag();
		}
		// Only the last row hides its divider. The else branch is needed because a reused view may
		// come from a row that was last before.
		if (idx == (days.size() - 1)) {
			holder.dividerView.setVisibility(View.INVISIBLE);
		}else {			
			holder.dividerView.setVisibility(View.VISIBLE);
		}
		ResultHolder result = days.get(idx);
		AttendanceItem data = result.payload;
		holder.dayText.setText("第" + data.day + "天");
		holder.earnText.setText("+" + data.earnMb + "M币");
		// Example: with code 3, days 1 and 2 show the completed mark, day 3 is the current day,
		// and day 4 onward hides the mark.
		if (data.day < result.code) {
			holder.earnText.setTextColor(context.getResources().getColor(
					R.color.attendance_item_earn_mb_text_color_older_signed));
			// Size, color and clickability are set in every branch because a reused row keeps
			// whatever the previous row set.
			holder.earnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			holder.checkButton.setImageResource(R.drawable.sign_check_success);
			holder.checkButton.setVisibility(View.VISIBLE);
			holder.checkButton.setClickable(false);
		} else if (data.day == result.code) {
			// success tells whether the current day is already signed, and only while it is false
			// can the mark be tapped.
			if (result.success) {
				holder.earnText.setTextColor(context.getResources().getColor(
						R.color.attendance_item_earn_mb_text_color_current_signed));
				holder.checkButton.setImageResource(R.drawable.sign_check_current_checked);
				holder.checkButton.setClickable(false);
			} else {
				holder.earnText.setTextColor(context.getResources().getColor(
						R.color.attendance_item_earn_mb_text_color_current_unsigned));
				holder.checkButton.setImageResource(R.drawable.sign_check_current_uncheck_selector);
				holder.checkButton.setClickable(true);
			}
			holder.checkButton.setVisibility(View.VISIBLE);
			holder.earnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
		} else{
			holder.earnText.setTextColor(context.getResources().getColor(
					R.color.attendance_item_earn_mb_text_color_future_unsigned));
			holder.earnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			holder.checkButton.setVisibility(View.INVISIBLE);
			holder.checkButton.setClickable(false);
		}
		return convertView;
	}

	@Override
	public final void onClick(View view) {
		// Only the mark button registers this listener, so any other id falls through to default.
		switch (view.getId()) {
		case R.id.sign_check_btn:
			if (null != listener) {
				listener.onSignedClick(view);
			}
			break;
		default:
			break;
		}
	}

}
