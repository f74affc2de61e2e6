/*
 * Ends a spin in this order: mark it stopped, refresh the credit texts, show the win dialog,
 * re-enable the controls, then clear the bet counts.
 */
package com.fenneza.traffic.mll.surface.activity;

/**
 * 结束本次转盘: 刷新余额，显示中奖结果，恢复控件并清空投注
 */
final class EndTask implements Runnable {
	final FruitMachineActivity activity;

	EndTask(FruitMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		FruitMachineActivity.markSpinStopped(activity);
		activity.refreshCreditTexts();
		FruitMachineActivity.showWinDialog(activity);
		FruitMachineActivity.enableControls(activity);
		FruitMachineActivity.clearBetCounts(activity);
	}
}
