/*
 * Sends the text typed into the feedback box to the server. Only rejections and failures are
 * reported to the user.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.BaseResponse;
import com.fenneza.traffic.mll.data.model.FeedbackRequest;

/**
 * 提交输入框中的反馈
 */
final class SubmitFeedbackTask extends LoadDataTask {
	private String content;

	SubmitFeedbackTask(FeedbackActivity activity) {
		// The text is captured when the task is built, so edits made afterwards are not sent.
		content = activity.feedbackEdit.getText().toString();
	}

	@Override
	public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		FeedbackRequest request = new FeedbackRequest();
		request.content = content;
		return ApiClient.request(request);
	}

	@Override
	public void onSuccess(int action, Object result) {
		// A 2000 reply shows nothing here; any other code toasts the server message.
		if (((BaseResponse) result).code != 2000) {
			ToastUtil.show(((BaseResponse) result).message);
		}
	}

	@Override
	public void onError(int action, int errorCode, Exception e) {
		ToastUtil.show(e.getMessage());
	}
}
