/*
 * Runnable that plays the Go sound through FruitMachineActivity.playGoSound, for posting to a
 * handler.
 */
package com.fenneza.traffic.mll.surface.activity;

/**
 * 播放Go音效
 */
final class GoTipTask implements Runnable {
	final FruitMachineActivity activity;

	GoTipTask(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FruitMachineActivity.playGoSound(activity);
	}
}
