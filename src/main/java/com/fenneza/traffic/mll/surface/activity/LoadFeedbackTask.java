/*
 * Loads the user's feedback and replies with a FeedbackRequest. For reply code 2000 with non-null
 * items, it stores them in activity.feedbacks and calls showFeedbacks.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.FeedbackRequest;
import com.fenneza.traffic.mll.data.model.PayListResponse;

/**
 * 加载用户的反馈及回复
 */
final class LoadFeedbackTask extends LoadDataTask {
	private FeedbackActivity activity;

	LoadFeedbackTask(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		return ApiClient.request(new FeedbackRequest());
	}

	/**
	 * Only success is handled here; errors and empty results fall to LoadDataTask's own handlers.
	 */
	@Override
	public void onSuccess(int action, Object result) {
		PayListResponse response = (PayListResponse) result;
		if (response.code == 2000 && response.items != null) {
			activity.feedbacks = response.items;
			activity.showFeedbacks();
		}
	}
}
