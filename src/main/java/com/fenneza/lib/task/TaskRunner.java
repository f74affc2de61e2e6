/*
 * Runs one background action at a time: execute() starts a DownloadThread that calls
 * callback.onExecute, then posts onSuccess, onEmpty (for a null result) or onError to the main
 * looper. The running flag is cleared on the main thread just before that callback, so a callback
 * may start the next action.
 */
package com.fenneza.lib.task;

import android.os.Handler;
import android.os.Looper;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.worker.DownloadThread;

/**
 * 在工作线程执行任务，结果回到主线程
 */
public final class TaskRunner {
	private final TaskCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean running;

	public TaskRunner(TaskCallback callback) {
		this.callback = callback;
	}

	public boolean execute(int action) {
		return execute(action, null);
	}

	/**
	 * The synchronized check-and-set means two callers cannot both start. A second call returns
	 * false and its action is dropped.
	 */
	public synchronized boolean execute(final int action, final Object args) {
		if (running) {
			return false;
		}
		running = true;
		new DownloadThread(new Runnable() {
			@Override
			public void run() {
				Runnable result;
				try {
					final Object value = callback.onExecute(action, handler, args);
					result = new Runnable() {
						@Override
						public void run() {
							if (value == null) {
								callback.onEmpty(action);
							} else {
								callback.onSuccess(action, value);
							}
						}
					};
				} catch (final Exception e) {
					e.printStackTrace();
					result = new Runnable() {
						@Override
						public void run() {
							// Only a NetworkException supplies its own code; any other exception
							// is reported with code 0.
							int code = e instanceof NetworkException ? ((NetworkException) e).getCode() : 0;
							callback.onError(action, code, e);
						}
					};
				}
				finish(result);
			}
		}).start();
		return true;
	}

	private void finish(final Runnable result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				running = false;
				result.run();
			}
		});
	}
}
