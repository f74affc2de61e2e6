/*
 * Restores the highlight cover on board cell 10 or 22 when the machine stopped there. Any other
 * stop position does nothing.
 */
package com.fenneza.traffic.mll.surface.activity;

/**
 * 奖励格闪动结束后恢复它的高亮封面
 */
final class ClearTask implements Runnable {
	final FruitMachineActivity activity;

	ClearTask(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity.stopPosition == 10) {
			activity.boardPos10.highlightCover();
		} else if (activity.stopPosition == 22) {
			activity.boardPos22.highlightCover();
		}
	}
}
