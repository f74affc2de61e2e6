/*
 * Main-looper Handler that ignores message contents and calls the MemoryTaskStore's
 * notifyListeners, so that call runs on the main thread.
 */
package com.fenneza.lib.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MemoryStoreHandler extends Handler {
	final MemoryTaskStore store;

	MemoryStoreHandler(MemoryTaskStore store, Looper looper) {
		super(looper);
		this.store = store;
	}

	@Override
	public final void handleMessage(Message message) {
		store.notifyListeners();
	}
}
