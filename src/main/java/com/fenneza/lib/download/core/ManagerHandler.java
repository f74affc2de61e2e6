/*
 * Main-looper Handler that ignores message contents and calls the DownloadManager's
 * notifyListeners, so that call runs on the main thread.
 */
package com.fenneza.lib.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ManagerHandler extends Handler {
	final DownloadManager manager;

	ManagerHandler(DownloadManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		manager.notifyListeners();
	}
}
