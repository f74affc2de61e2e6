/*
 * Shows the daily sign-in screen for the stored channel id. onCreate reads that id from
 * preferences and, only when it is present, submits a QueryAttendanceTask and fetches the phone
 * number shown masked in the header. showAttendance turns a query response into list rows bound
 * through AttendanceAdapter, with this activity as its SignClickListener. A tap on a sign control
 * keeps the tapped view and submits SignAttendanceTask, and the header's right button opens the
 * rule page in WebActivity.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.app.AppSession;
import com.fenneza.traffic.mll.data.model.AttendanceItem;
import com.fenneza.traffic.mll.data.model.AttendanceResponse;
import com.fenneza.traffic.mll.data.model.ResultHolder;
import com.fenneza.traffic.mll.surface.adapter.AttendanceAdapter;
import com.fenneza.traffic.mll.surface.adapter.SignClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DailyAttendanceActivity extends BaseHeaderActivity implements
		SignClickListener {

	@Override
	public final View createContentView() {
		return inflater.inflate(R.layout.daily_attendance_layout, null);
	}

	private TextView userName;
	private ImageView userIcon;
	ListView attendanceList;
	ImageView signedView;
	String channelId;
	private String maskedPhone;

	List<ResultHolder> attendanceRecords;
	AttendanceAdapter attendanceAdapter;

	// Builds one list entry per day of the query result and shows them
	static void showAttendance(DailyAttendanceActivity activity, AttendanceResponse response) {
		// A null response, a null day list or an empty one returns without touching the current
		// rows or adapter.
		if (response != null && response.days != null && response.days.size() != 0) {
			Log.d("TEST", "resp.lastAttendanceDate = " + new Date(response.lastAttendanceDate).toLocaleString());
			activity.attendanceRecords = new ArrayList<ResultHolder>();
			for (AttendanceItem day : response.days) {
				ResultHolder holder = new ResultHolder();
				// signState belongs to the whole response, so every row gets the same code and
				// success flag; only the payload differs per day.
				if (response.signState == 1) {
					holder.code = response.signedValue;
				} else {
					holder.code = response.unsignedValue;
				}
				holder.success = response.signState == 1;
				holder.payload = day;
				activity.attendanceRecords.add(holder);
			}
			// Each call builds a new adapter over a new list, replacing the previous one rather
			// than updating it.
			activity.attendanceAdapter = new AttendanceAdapter(activity, activity.attendanceRecords, activity);
			activity.attendanceList.setAdapter(activity.attendanceAdapter);
			activity.attendanceAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void openRulePage() {
		Intent intent = new Intent();
		intent.setClass(this, WebActivity.class);
		intent.putExtra("headerName", "签到规则");
		intent.putExtra("url", "http://client-web.example/mdum/checkin_rule");
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showHeaderButtons(true, true);
		setRightButtonImage(R.drawable.rule);
		setHeaderTitle("每日签到");

		channelId = PrefHelper.getString("user_channelId", null);
		if (channelId != null) {
			new QueryAttendanceTask(this).submit();
			maskedPhone = AppSession.getPhoneNumber(channelId);
		}

		attendanceList = (ListView) findViewById(R.id.daily_attendance_list);
		
		userIcon = (ImageView) findViewById(R.id.user_icon);
		userName = (TextView) findViewById(R.id.user_name);
		
		// Only an 11-character value is masked: characters 0-2 and 7-10 are kept and 3-6 become
		// ****, so the result is still 11 characters. Any other length leaves the name view as the
		// layout set it.
		if (maskedPhone != null && maskedPhone.length() == 11) {
			maskedPhone = maskedPhone.substring(0, 3) + "****" + maskedPhone.substring(7);
			userName.setText(maskedPhone);
		}
		FeedbackActivity.setChannelIcon(channelId, userIcon);
		
	}
	

	@Override
	public void onSignedClick(View view) {
		// The cast requires the clicked view to be an ImageView; without a channel id the view is
		// still stored but no task is submitted.
		signedView = (ImageView) view;
		if (channelId != null) {
			new SignAttendanceTask(this).submit();
		}
		
	}

	
}
