/*
 * Singleton task store that mirrors its inherited list in the static taskMap keyed by package
 * name, so it keeps one task per package: adding a second task for a package evicts the first from
 * the list. removeTask posts status 8 and registerTask posts 6 to a main-looper
 * MemoryStoreHandler, while addTask and removeTaskByPackage post nothing. getInstance also sets
 * the flag that isInitialized reports.
 */
package com.fenneza.lib.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneza.lib.download.model.DownloadTask;

import java.util.HashMap;
import java.util.Map;

public final class MemoryTaskStore extends TaskStore {
	public static final Map<String, DownloadTask> taskMap = new HashMap<String, DownloadTask>(100);
	private static boolean initialized = false;
	private static MemoryTaskStore instance;
	private Handler handler;

	private MemoryTaskStore() {
		this.handler = new MemoryStoreHandler(this, Looper.getMainLooper());
	}

	private void postStatus(int status) {
		Message.obtain(handler, status).sendToTarget();
	}

	public static MemoryTaskStore getInstance() {
		// Set on every call, so isInitialized is true once any code has asked for the instance.
		initialized = true;
		if (instance == null) {
			instance = new MemoryTaskStore();
		}
		return instance;
	}

	public static final boolean isInitialized() {
		return initialized;
	}

	@Override
	public final synchronized DownloadTask findByPackage(String packageName) {
		int size = this.tasks.size();
		for (int i = 0; i < size; i++) {
			DownloadTask task = this.tasks.get(i);
			// Each listed task needs a non-null packageName, since equals is called on it; the
			// first match in list order wins.
			if (task.packageName.equals(packageName)) {
				return task;
			}
		}
		return null;
	}

	@Override
	public final DownloadTask takeTask(String packageName, int versionCode) {
		// A package missing from the map, or stored under another version, gives null.
		DownloadTask task = taskMap.get(packageName);
		if (task == null || task.versionCode != versionCode) {
			return null;
		}
		// Gives null if the mapped task was not in the list, though its map entry is still
		// removed.
		return super.removeTask(taskMap.remove(packageName));
	}

	@Override
	public final void addTask(DownloadTask task) {
		super.addTask(task);
		// The package's earlier task leaves the list with its map entry.
		DownloadTask previous = taskMap.put(task.packageName, task);
		if (previous != null && previous != task) {
			super.removeTask(previous);
		}

	}

	@Override
	public final DownloadTask removeTask(DownloadTask task) {
		super.removeTask(task);
		taskMap.remove(task.packageName);
		// Posted even when the task was absent from the list.
		postStatus(8);
		return task;
	}

	@Override
	public final DownloadTask removeTaskByPackage(String packageName) {
		// Goes straight to the base removal, so no status message is posted.
		return super.removeTask(taskMap.remove(packageName));
	}

	public final DownloadTask registerTask(DownloadTask task) {
		super.addTask(task);
		// The package's earlier task leaves the list with its map entry.
		DownloadTask previous = taskMap.put(task.packageName, task);
		if (previous != null && previous != task) {
			super.removeTask(previous);
		}
		postStatus(6);
		return task;
	}
}
