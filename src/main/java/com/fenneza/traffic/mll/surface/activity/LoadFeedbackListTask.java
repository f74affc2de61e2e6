/*
 * Loads the feedback list for FeedbackListActivity with a FeedbackRequest. The loading view stops
 * its animation and is hidden on success, error and empty results alike.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;
import android.view.View;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.FeedbackRequest;
import com.fenneza.traffic.mll.data.model.PayListResponse;

/**
 * 加载反馈记录，结束时停止并隐藏加载动画
 */
final class LoadFeedbackListTask extends LoadDataTask {
	private FeedbackListActivity activity;

	LoadFeedbackListTask(FeedbackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		return ApiClient.request(new FeedbackRequest());
	}

	@Override
	public void onSuccess(int action, Object result) {
		hideLoading();
		PayListResponse response = (PayListResponse) result;
		// Items are added only for reply code 2000 with a non-null list. Other codes only hide the
		// loader.
		if (response.code == 2000 && response.items != null) {
			activity.addFeedbackItems(response.items);
		}
	}

	@Override
	public void onError(int action, int errorCode, Exception e) {
		hideLoading();
	}

	@Override
	public void onEmpty(int action) {
		hideLoading();
	}

	private void hideLoading() {
		activity.loadingView.clearAnimation();
		activity.loadingView.setVisibility(View.GONE);
	}
}
