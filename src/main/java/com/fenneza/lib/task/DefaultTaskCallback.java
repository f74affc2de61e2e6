/*
 * Adapter with empty result hooks, so subclasses need implement only onExecute.
 */
package com.fenneza.lib.task;

public abstract class DefaultTaskCallback implements TaskCallback {
	@Override
	public void onSuccess(int action, Object result) {
	}

	@Override
	public void onError(int action, int errorCode, Exception e) {
	}

	@Override
	public void onEmpty(int action) {
	}
}
