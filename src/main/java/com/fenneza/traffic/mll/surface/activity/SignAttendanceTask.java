/*
 * Signs today's attendance for the activity's channel. On success it marks screens for refresh and
 * redraws the attendance table from the reply; otherwise it toasts the server message.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.AttendanceResponse;
import com.fenneza.traffic.mll.data.model.StatusRequest;

/**
 * 今日签到，成功后刷新签到表和余额
 */
final class SignAttendanceTask extends LoadDataTask {
	private DailyAttendanceActivity activity;

	SignAttendanceTask(DailyAttendanceActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		// channelId is read when the request runs, not when the task is built.
		return ApiClient.request(new StatusRequest(activity.channelId, 1));
	}

	@Override
	public void onSuccess(int action, Object result) {
		AttendanceResponse response = (AttendanceResponse) result;
		if (response.code == 2000) {
			// The static flag is set before showAttendance, so it is set even if that redraw
			// fails.
			BaseActivity.needRefresh = true;
			DailyAttendanceActivity.showAttendance(activity, response);
		} else {
			ToastUtil.show(response.message);
		}
	}

	@Override
	public void onError(int action, int errorCode, Exception e) {
		// Network failures only show the exception message; the table is left as it was.
		ToastUtil.show(e.getMessage());
	}
}
