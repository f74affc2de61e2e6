/*
 * Two callbacks: one gets a task, package name and status; the other gets a task's new status.
 */
package com.fenneza.lib.download;

import com.fenneza.lib.download.model.DownloadTask;

public interface TaskListener {
	void onDownloadDone(DownloadTask task, String packageName, int status);

	void onStatusChanged(DownloadTask task, int newStatus);
}
