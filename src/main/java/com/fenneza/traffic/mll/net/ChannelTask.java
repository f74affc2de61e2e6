/*
 * Sends a ConfigRequest built from the channel id given at construction and the request type, with
 * null as its third argument. The reply goes to the base class's onSuccess and nothing else is
 * done with it.
 */
package com.fenneza.traffic.mll.net;

import android.content.Context;
import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.ConfigRequest;

public final class ChannelTask extends LoadDataTask {
	private Context context;
	private String channelId;

	public ChannelTask(Context context, String channelId) {
		this.context = context;
		this.channelId = channelId;
	}

	@Override
	public final Object onExecute(int requestType, Handler handler, Object arg)
			throws NetworkException {
		return ApiClient.request(new ConfigRequest(channelId, requestType, null));
	}

	@Override
	public final void onSuccess(int requestType, Object result) {
		super.onSuccess(requestType, result);
	}
}
