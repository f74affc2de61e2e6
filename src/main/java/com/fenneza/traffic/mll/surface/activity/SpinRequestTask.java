/*
 * Runs a game request of the given type (the class comment lists 1 as a balance query and 2 as a
 * spin bet) with the list of bets. It hands the reply back to the fruit machine activity.
 */
package com.fenneza.traffic.mll.surface.activity;

import android.os.Handler;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.RangeItem;
import com.fenneza.traffic.mll.data.model.RangeRequest;
import com.fenneza.traffic.mll.data.net.model.SpinResult;

import java.util.ArrayList;

/**
 * 游戏请求: 1 查询余额, 2 下注转盘
 */
final class SpinRequestTask extends LoadDataTask {
	final FruitMachineActivity activity;
	private ArrayList<RangeItem> bets;
	private byte type;

	/**
	 * bets is held by reference, so changes made to the list before onExecute runs are sent.
	 */
	SpinRequestTask(FruitMachineActivity activity, ArrayList<RangeItem> bets, byte type, long requestTime) {
		this.activity = activity;
		this.bets = bets;
		this.type = type;
	}

	@Override
	public final Object onExecute(int action, Handler handler, Object args) throws NetworkException {
		return ApiClient.request(new RangeRequest(bets, type));
	}

	@Override
	public final void onSuccess(int action, Object result) {
		SpinResult response = (SpinResult) result;
		// A non-2000 reply shows its message and resets the spin UI, but the reply is still passed
		// to handleSpinResponse like a successful one.
		if (response.code != 2000) {
			FruitMachineActivity.showMessage(activity, response.message);
			activity.resetSpinUi();
		}
		FruitMachineActivity.handleSpinResponse(activity, response);
	}

	@Override
	public final void onError(int action, int errorCode, Exception e) {
		// Failures reset the spin UI without calling handleSpinResponse.
		FruitMachineActivity.showMessage(activity, e.getMessage());
		activity.resetSpinUi();
	}
}
