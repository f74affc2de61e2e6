/*
 * Base task store: a list of DownloadTask objects whose lookups and changes synchronize on the
 * store, so takeTask's find and remove run under one lock. Lookups scan linearly and return the
 * first match, and tasks compare by identity, since neither DownloadTask nor TaskBase overrides
 * equals. Package events arrive through PackageEventListener and are handled as empty by default.
 */
package com.fenneza.lib.download.core;

import com.fenneza.lib.download.model.DownloadTask;
import com.fenneza.lib.download.common.AppList;
import com.fenneza.lib.download.listener.PackageEventListener;

import java.util.ArrayList;

public class TaskStore implements PackageEventListener {
	protected final ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
	private final ArrayList<AppList.OnDataChangedListener> listeners = new ArrayList<AppList.OnDataChangedListener>(10);

	public synchronized DownloadTask findTask(String packageName, int versionCode) {
		int size = this.tasks.size();
		for (int i = 0; i < size; i++) {
			DownloadTask task = this.tasks.get(i);
			if (task.packageName.equals(packageName) && task.versionCode == versionCode) {
				return task;
			}
		}
		return null;
	}

	public synchronized DownloadTask findByPackage(String packageName) {
		int size = tasks.size();
		for (int i = 0; i < size; i++) {
			DownloadTask task = tasks.get(i);
			if (task.packageName.equals(packageName)) {
				return task;
			}
		}
		return null;
	}

	public synchronized DownloadTask takeTask(String packageName, int versionCode) {
		// A missing task gives null from findTask, then removeTask(null) finds nothing and also
		// returns null.
		return removeTask(findTask(packageName, versionCode));
	}

	@Override
	public void onPackageAdded(String packageName, int versionCode) {
	}

	protected final synchronized void notifyListeners() {
		synchronized (listeners) {
			try {
				for (AppList.OnDataChangedListener listener : listeners) {
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onPackageRemoved(String packageName, int versionCode) {
	}

	public synchronized void addTask(DownloadTask task) {
		if (!this.tasks.contains(task)) {
			tasks.add(task);
		}

	}

	protected synchronized DownloadTask removeTask(DownloadTask task) {
		// Returns the task only if it was present: removing the same task twice gives it, then
		// null.
		return !tasks.remove(task) ? null : task;
	}

	public synchronized DownloadTask removeTaskByPackage(String packageName) {
		int size = tasks.size();
		for (int i = 0; i < size; i++) {
			DownloadTask task = tasks.get(i);
			if (task.packageName.equals(packageName)) {
				// Only the first task for the package is removed, e.g. with versions 11 and 12
				// both listed, just the one listed first.
				return removeTask(task);
			}
		}
		return null;
	}
}
