/*
 * Singleton task store that, besides the inherited task list, files each task into one of two
 * static lists by status: 4 goes to finishedTasks, while 3, 2, 0 and -1 go to pendingTasks. Status
 * changes are posted as messages to a main-looper ManagerHandler, which calls notifyListeners
 * there. The first getInstance call also registers the manager with PackageReciver, so
 * onPackageAdded takes out the task for that package and version.
 */
package com.fenneza.lib.download.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenneza.lib.download.model.DownloadTask;
import com.fenneza.lib.download.listener.PackageReciver;

import java.util.ArrayList;
import java.util.HashMap;

public final class DownloadManager extends TaskStore {
	public static final ArrayList<DownloadTask> pendingTasks = new ArrayList<DownloadTask>(50);
	public static final ArrayList<DownloadTask> finishedTasks = new ArrayList<DownloadTask>(50);
	private static DownloadManager instance;
	private Handler handler;
	private HashMap<Integer, String> statusNames = new HashMap<Integer, String>(25);

	private DownloadManager() {
		if (this.handler == null) {
			this.handler = new ManagerHandler(this, Looper.getMainLooper());
		}
	}

	private void postStatus(int status) {
		if(handler != null) {
			// The status becomes the message's what; ManagerHandler ignores it.
			Message.obtain(handler, status).sendToTarget();
		}
	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
			PackageReciver.addListener(instance);
		}
		return instance;
	}

	@Override
	public final DownloadTask takeTask(String packageName, int versionCode) {
		DownloadTask task = super.takeTask(packageName, versionCode);
		if (task != null) {
			finishedTasks.remove(task);
			pendingTasks.remove(task);
		}
		return task;
	}

	public final void updateTaskState(DownloadTask task, boolean notify) {
		int status = task.getStatus();
		if (status == 8) {
			// These methods put a task in at most one list, so pending is searched only when
			// finished did not hold it.
			if (!finishedTasks.remove(task)) {
				pendingTasks.remove(task);
			}
			super.removeTask(task);
		} else {
			boolean inFinished = finishedTasks.contains(task);
			boolean inPending = pendingTasks.contains(task);
			if (status == 4) {
				if (!inFinished) {
					finishedTasks.add(task);
				}

				if (inPending) {
					pendingTasks.remove(task);
				}
			} else {
				if (inFinished) {
					finishedTasks.remove(task);
				}

				// Any other status leaves both lists, e.g. status 1 removes the task from pending,
				// and it is already out of finished.
				if (status != 3
						&& status != 2
						&& status != 0
						&& status != -1) {
					if (inPending) {
						pendingTasks.remove(task);
					}
				} else if (!inPending) {
					pendingTasks.add(task);
				}
			}
		}

		if (notify) {
			postStatus(task.getStatus());
		}
	}

	@Override
	public final DownloadTask removeTaskByPackage(String packageName) {
		DownloadTask task = super.removeTaskByPackage(packageName);
		if (task != null) {
			finishedTasks.remove(task);
			pendingTasks.remove(task);
		}
		return task;
	}

	@Override
	public final void onPackageAdded(String packageName, int versionCode) {
		takeTask(packageName, versionCode);
	}


	/**
	 * Unlike updateTaskState, every non-4 status here, even 1 or 8, lands in pending, and a
	 * message is always posted.
	 */
	public final DownloadTask registerTask(DownloadTask task) {
		super.addTask(task);
		if (task.getStatus() == 4) {
			if (!finishedTasks.contains(task)) {
				finishedTasks.add(task);
			}
		} else if (!pendingTasks.contains(task)) {
			pendingTasks.add(task);
		}

		postStatus(task.getStatus());
		return task;
	}

}
