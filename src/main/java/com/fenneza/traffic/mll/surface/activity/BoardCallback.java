/*
 * Ends FruitMachineActivity's shining animation by posting runnables on the activity's handler.
 * clearRunnable is always posted first. what == 1 then starts the bonus run, with stopRunnable and
 * resultRunnable 100 ms later, and any other value posts endRunnable.
 */
package com.fenneza.traffic.mll.surface.activity;

import com.fenneza.traffic.mll.surface.view.BoardItemListener;

/**
 * 奖励格闪动结束: 中奖时依次跑向三个奖励位置，否则像普通转盘一样结束
 */
final class BoardCallback implements BoardItemListener {
	final FruitMachineActivity activity;

	BoardCallback(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onShiningEnd(int what, int index) {
		activity.handler.post(activity.clearRunnable);
		if (what == 1) {
			activity.resultPending = true;
			activity.bonusPending = true;
			// 奖励格保持点亮，从它的下一格开始跑
			activity.bonusReelPosition = index % 24 + 1;
			activity.holdFrames = activity.bonusReelPosition;
			activity.delayFrames = activity.bonusReelPosition;
			activity.bonusReelRunning = true;
			activity.handler.post(activity.stopRunnable);
			activity.handler.postDelayed(activity.resultRunnable, 100);
		} else {
			activity.handler.post(activity.endRunnable);
		}
	}
}
