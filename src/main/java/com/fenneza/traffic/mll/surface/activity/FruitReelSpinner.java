/*
 * Drives one tick of the main fruit-machine reel: it lights the next of 24 board positions,
 * lengthens the delay as highlightStep nears the end window, and reposts activity.spinRunnable on
 * activity.handler until the reel lands on stopPosition. All state (position, step, delay, elapsed
 * time) lives on the shared activity, so each run continues where the previous one left off.
 * Landing on 10 or 22 starts a bonus highlight on that square; any other stop finishes the round
 * directly.
 */
package com.fenneza.traffic.mll.surface.activity;

final class FruitReelSpinner implements Runnable {

	final FruitMachineActivity activity;

	FruitReelSpinner(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// Positions run 1 to 24; on reaching 25 the reel wraps to 1 before drawing.
		if (activity.reelPosition >= 25)
			activity.reelPosition = 1;
		FruitMachineActivity.selectBoardPosition(activity, activity.reelPosition++, true);

		// The three ranges overlap at their ends, so the delay grows by 10 per tick from
		// targetPosition + 90 to +99, by 15 at +100, by 5 from +101 to +109, by 10 at +110 and by
		// 5 after that.
		if (activity.highlightStep >= activity.targetPosition + 90
				&& activity.highlightStep <= activity.targetPosition + 100)
			activity.spinDelay += 10;
		if (activity.highlightStep >= activity.targetPosition + 100
				&& activity.highlightStep <= activity.targetPosition + 110)
			activity.spinDelay += 5;
		if (activity.highlightStep >= activity.targetPosition + 110)
			activity.spinDelay += 5;
		// Stopping is only checked after targetPosition + 120 ticks, and from then on elapsedTime
		// accumulates the growing delay.
		if (activity.highlightStep > activity.targetPosition + 120) {
			activity.elapsedTime = activity.elapsedTime + activity.spinDelay;
			// reelPosition was already post-incremented, so reelPosition - 1 is the position just drawn.
			if (activity.reelPosition - 1 == activity.stopPosition) {
				// Past the 3400 ms mark the ready callback is posted with spinPhase 3 after 25 ms,
				// before the branch below decides whether a bonus follows.
				if (activity.elapsedTime >= 3400) {
					activity.spinPhase = 3;
					activity.handler.postDelayed(activity.readyRunnable, 25L);
				}
				if (activity.stopPosition == 10 || activity.stopPosition == 22) {
					if (activity.stopPosition == 10) {
						activity.handler.removeCallbacks(activity.spinRunnable);
						activity.spinDelay = 20;
						activity.elapsedTime = 0;
						activity.highlightStep = 1;
						activity.reelPosition = 1;
						// The bonus highlight runs with the prize flag only when all three bonus
						// positions lie in 1..24; otherwise the round is closed here just as after
						// a normal stop.
						if (activity.bonusPos1 <= 0 || activity.bonusPos1 > 24
								|| activity.bonusPos2 <= 0
								|| activity.bonusPos2 > 24
								|| activity.bonusPos3 <= 0
								|| activity.bonusPos3 > 24) {
							FruitMachineActivity.startBonusHighlight(activity, 10, false);
							FruitMachineActivity.markSpinStopped(activity);
							activity.refreshCreditTexts();
							FruitMachineActivity.showWinDialog(activity);
							FruitMachineActivity.enableControls(activity);
							FruitMachineActivity.clearBetCounts(activity);
						} else
							FruitMachineActivity.startBonusHighlight(activity, 10, true);
					} else if (activity.stopPosition == 22) {
						activity.handler.removeCallbacks(activity.spinRunnable);
						activity.spinDelay = 20;
						activity.elapsedTime = 0;
						activity.highlightStep = 1;
						activity.reelPosition = 1;
						if (activity.bonusPos1 <= 0 || activity.bonusPos1 > 24
								|| activity.bonusPos2 <= 0
								|| activity.bonusPos2 > 24
								|| activity.bonusPos3 <= 0
								|| activity.bonusPos3 > 24) {
							FruitMachineActivity.startBonusHighlight(activity, 22, false);
							FruitMachineActivity.markSpinStopped(activity);
							activity.refreshCreditTexts();
							FruitMachineActivity.showWinDialog(activity);
							FruitMachineActivity.enableControls(activity);
							FruitMachineActivity.clearBetCounts(activity);
						} else
							FruitMachineActivity.startBonusHighlight(activity, 22, true);
					}
				} else {
					activity.handler.removeCallbacks(activity.spinRunnable);
					activity.spinDelay = 20;
					activity.elapsedTime = 0;
					activity.highlightStep = 1;
					FruitMachineActivity.markSpinStopped(activity);
					activity.reelPosition = 1;
					activity.refreshCreditTexts();
					FruitMachineActivity.showWinDialog(activity);
					FruitMachineActivity.enableControls(activity);
					FruitMachineActivity.clearBetCounts(activity);
				}
			} else {
				// The reel keeps turning until the drawn position equals stopPosition, however
				// many ticks past +120 that takes.
				activity.highlightStep = activity.highlightStep + 1;
				activity.handler.postDelayed(activity.spinRunnable, activity.spinDelay);
				if (activity.elapsedTime >= 3400) {
					activity.spinPhase = 2;
					activity.handler.postDelayed(activity.readyRunnable,
							activity.spinDelay);
				}
			}
		} else {
			// Before the stopping window elapsedTime still grows; once it reaches 3400, each tick
			// also posts readyRunnable with spinPhase 2.
			activity.highlightStep = activity.highlightStep + 1;
			activity.elapsedTime = activity.elapsedTime + activity.spinDelay;
			activity.handler.postDelayed(activity.spinRunnable, activity.spinDelay);
			if (activity.elapsedTime >= 3400) {
				activity.spinPhase = 2;
				activity.handler.postDelayed(activity.readyRunnable, activity.spinDelay);
			}
		}
	}
}
