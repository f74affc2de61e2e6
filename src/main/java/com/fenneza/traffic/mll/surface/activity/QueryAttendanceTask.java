/*
 * Fetches the attendance table for the activity's channelId with a StatusRequest whose second
 * argument is 0. On success it hands the AttendanceResponse to
 * DailyAttendanceActivity.showAttendance.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.AttendanceResponse;
import com.fenneza.traffic.mll.data.model.StatusRequest;

/**
 * 查询签到表
 */
final class QueryAttendanceTask extends LoadDataTask {
	private DailyAttendanceActivity activity;

	QueryAttendanceTask(DailyAttendanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		// channelId is read on the worker thread when the task runs, not when the task is created.
		return ApiClient.request(new StatusRequest(activity.channelId, 0));
	}

	@Override
	public void onSuccess(int action, Object result) {
		DailyAttendanceActivity.showAttendance(activity, (AttendanceResponse) result);
	}
}
