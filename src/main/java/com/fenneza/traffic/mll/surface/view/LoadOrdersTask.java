/*
 * Loads the user's orders for a channel and passes a 2000 reply to the shop fragment to list.
 * Other codes and network failures are toasted.
 */
package com.fenneza.traffic.mll.surface.view;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.GroupListResponse;
import com.fenneza.traffic.mll.data.model.TokenRequest;

/**
 * 加载用户的订单
 */
final class LoadOrdersTask extends LoadDataTask {
	final ShopFragment fragment;
	private String channelId;

	LoadOrdersTask(ShopFragment fragment, String channelId) {
		this.fragment = fragment;
		this.channelId = channelId;
	}

	@Override
	public final Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		// The channel id is fixed when the task is built; ShopFragment reads it from preferences.
		return ApiClient.request(new TokenRequest(channelId));
	}

	@Override
	public final void onSuccess(int action, Object result) {
		GroupListResponse response = (GroupListResponse) result;
		if (response.code == 2000) {
			// showOrders groups the orders by month before building the list adapter.
			fragment.showOrders(response);
		} else {
			ToastUtil.show(response.message);
		}
	}

	@Override
	public final void onError(int action, int errorCode, Exception e) {
		ToastUtil.show(e.getMessage());
	}
}
