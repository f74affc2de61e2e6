/*
 * Runnable that, when run, plays the fruit machine's sound for the spin phase the activity holds
 * at that moment.
 */
package com.fenneza.traffic.mll.surface.activity;

/**
 * 播放当前转盘阶段的音效
 */
final class ReadyTipTask implements Runnable {
	final FruitMachineActivity activity;

	ReadyTipTask(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FruitMachineActivity.playRunSound(activity, activity.spinPhase);
	}
}
