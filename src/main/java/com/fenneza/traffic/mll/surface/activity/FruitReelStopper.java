/*
 * Runs the bonus reel the same way as the main reel, keeping its own position, pulse step and tick
 * delay on the activity and reposting activity.stopRunnable until it lands on bonusPos1 after
 * targetPosition + 120 steps.
 */
package com.fenneza.traffic.mll.surface.activity;

final class FruitReelStopper implements Runnable {

	final FruitMachineActivity activity;

	FruitReelStopper(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.bonusReelPosition >= 25)
			activity.bonusReelPosition = 1;

		// Positions equal to holdFrames or delayFrames are drawn with the flag false, the rest
		// with true.
		if (activity.bonusReelPosition != activity.holdFrames
				&& activity.bonusReelPosition != activity.delayFrames) {
			FruitMachineActivity.selectBoardPosition(activity, activity.bonusReelPosition++, true);
		} else {
			FruitMachineActivity.selectBoardPosition(activity, activity.bonusReelPosition++, false);
		}

		// Each range adds 10, so the delay grows by 10 per tick, and by 20 at +100 and +110, where
		// two ranges meet.
		if (activity.pulseStep >= activity.targetPosition + 90
				&& activity.pulseStep <= activity.targetPosition + 100)
			activity.tickDelay += 10;
		if (activity.pulseStep >= activity.targetPosition + 100
				&& activity.pulseStep <= activity.targetPosition + 110)
			activity.tickDelay += 10;
		if (activity.pulseStep >= activity.targetPosition + 110)
			activity.tickDelay += 10;

		if (activity.pulseStep > activity.targetPosition + 120) {
			if (activity.bonusReelPosition - 1 == activity.bonusPos1) {
				activity.handler.removeCallbacks(activity.stopRunnable);
				activity.tickDelay = 20;
				activity.pulseStep = 1;
				activity.bonusReelRunning = false;
				// The round is closed here only when neither a result nor another bonus is
				// pending.
				if (!activity.resultPending && !activity.bonusPending) {
					FruitMachineActivity.markSpinStopped(activity);
					activity.refreshCreditTexts();
					FruitMachineActivity.showWinDialog(activity);
					FruitMachineActivity.enableControls(activity);
					FruitMachineActivity.clearBetCounts(activity);
				}
			} else {
				activity.pulseStep = activity.pulseStep + 1;
				activity.handler.postDelayed(activity.stopRunnable, activity.tickDelay);
			}
		} else {
			activity.pulseStep = activity.pulseStep + 1;
			activity.handler.postDelayed(activity.stopRunnable, activity.tickDelay);
		}
	}
}
