/*
 * Polling runnable that starts the next bonus reel run once the current one has stopped. It
 * consumes at most one pending flag per run: resultPending first, then bonusPending.
 */
package com.fenneza.traffic.mll.surface.activity;

/**
 * 一段奖励转盘停下后，开始跑向下一个奖励位置，已到达的位置保持点亮
 */
final class ResultTask implements Runnable {
	final FruitMachineActivity activity;

	ResultTask(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// While a run is still moving, it checks again every 100 ms instead of starting another.
		if (activity.bonusReelRunning) {
			activity.handler.postDelayed(this, 100);
			return;
		}
		// Maps bonusPos1 onto 1..24. For example, 5 becomes 6, 23 becomes 24 and 24 wraps to 1.
		activity.bonusReelPosition = activity.bonusPos1 % 24 + 1;
		if (activity.resultPending) {
			activity.resultPending = false;
			activity.holdFrames = activity.bonusReelPosition;
			activity.bonusPos1 = activity.bonusPos2;
		} else if (activity.bonusPending) {
			activity.bonusPending = false;
			activity.delayFrames = activity.bonusReelPosition;
			activity.bonusPos1 = activity.bonusPos3;
		} else {
			// With neither flag set, nothing is re-posted and the polling chain ends.
			return;
		}
		activity.bonusReelRunning = true;
		activity.handler.post(activity.stopRunnable);
		activity.handler.postDelayed(this, 100);
	}
}
