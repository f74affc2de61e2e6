/*
 * Main-thread Handler that applies download outcomes carried in messages to their DownloadTask and
 * to the download engine's bookkeeping. For what 1000, arg1 picks the step: 1, 2 and 4 set status
 * 4, 3 and 2, save the task through DownloadIndex and drop its entry from DownloadEngine's running
 * map and thread pool. Arg1 3 cancels by taking the task out of the DownloadManager, the index and
 * the apk_info table, and 5 only changes status 0 to -1. The manager's lists are then updated,
 * listeners are told, and the wake lock is released once the engine is idle. Any other what
 * refreshes lastActivityTime and forwards the message; messages without a task are ignored.
 */
package com.fenneza.lib.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenneza.lib.download.model.DownloadTask;
import com.fenneza.lib.download.core.DownloadManager;
import com.fenneza.lib.download.core.MemoryTaskStore;
import com.fenneza.lib.download.core.WakeLockHelper;

final class DownloadHandler extends Handler {
	Context context;
	long lastActivityTime = System.currentTimeMillis();

	public DownloadHandler(Context context) {
		super(Looper.getMainLooper());
		this.context = context;
	}

	@Override
	public final void handleMessage(Message message) {
		DownloadTask task = (DownloadTask) message.obj;
		if (task != null) {
			// Key into DownloadEngine.runningTasks is package name plus version code, e.g.
			// "com.a.b" and 12 give "com.a.b12".
			String id = new StringBuilder(String.valueOf(task.packageName)).append(task.versionCode).toString();
			switch (message.what) {
				case 1000:
					switch (message.arg1) {
						case 1:
							task.setStatus(4);
							// The returned instance is unused; saving goes through the static
							// saveApkInfo call.
							DownloadIndex.getInstance(context);
							DownloadIndex.saveApkInfo(task);
							// The running entry is looked up before it is removed; swapping these
							// two lines would look up an entry already gone.
							DownloadEngine.threadPool.remove(DownloadEngine.runningTasks.get(id));
							DownloadEngine.runningTasks.remove(id);
							break;
						case 2:
							task.setStatus(3);
							DownloadIndex.getInstance(context);
							DownloadIndex.saveApkInfo(task);
							DownloadEngine.threadPool.remove(DownloadEngine.runningTasks.get(id));
							DownloadEngine.runningTasks.remove(id);
							break;
						case 3: {
							DownloadManager.getInstance().takeTask(task.packageName, task.versionCode);
							DownloadIndex.getInstance(context);
							DownloadIndex.remove(task.appId);
							DownloadDatabaseHelper.getInstance(context);
							String packageName = task.packageName;
							String versionName = task.versionName;
							int versionCode = task.versionCode;
							// remove the stored apk info of this version
							if (packageName != null && packageName.trim().length() != 0 && ApkInfoDatabase.isOpen()) {
								ApkInfoDatabase.db.beginTransaction();
								try {
									// An empty or null version name is matched as "1.0" in the
									// delete.
									String version = TextUtils.isEmpty(versionName) ? "1.0" : versionName;
									ApkInfoDatabase.db.execSQL("delete from apk_info where packageName = ? and versionName = ? and versionCode = ?",
											new String[]{packageName, version, Integer.toString(versionCode)});
									ApkInfoDatabase.db.setTransactionSuccessful();
								} finally {
									// Ending in finally closes the transaction even if execSQL
									// throws, and without setTransactionSuccessful the delete is
									// rolled back.
									ApkInfoDatabase.db.endTransaction();
								}
							}
							DownloadManager.getInstance().updateTaskState(task, true);
							// The canceled task is passed with whatever task MemoryTaskStore holds
							// for the same package, or null if it holds none.
							DownloadEngine.onTaskCanceled(task, MemoryTaskStore.getInstance().findByPackage(task.packageName));
							DownloadEngine.threadPool.remove(DownloadEngine.runningTasks.get(id));
							DownloadEngine.runningTasks.remove(id);
							break;
						}
						case 4:
							task.setStatus(2);
							DownloadIndex.getInstance(context);
							DownloadIndex.saveApkInfo(task);
							DownloadEngine.threadPool.remove(DownloadEngine.runningTasks.get(id));
							DownloadEngine.runningTasks.remove(id);
							break;
						case 5:
							// This step keeps the task's running entry and touches nothing unless
							// the status is still 0.
							if (task.getStatus() == 0) {
								task.setStatus(-1);
								DownloadIndex.getInstance(context);
								DownloadIndex.saveApkInfo(task);
							}
							break;
						default:
							break;
					}
					// The cancel path (arg1 3) already updated the task state above.
					if (message.arg1 != 3) {
						DownloadManager.getInstance().updateTaskState(task, true);
					}
					DownloadEngine.notifyListeners(message);
					// The wake lock is released only when DownloadEngine reports idle after this
					// outcome.
					if (DownloadEngine.isIdle()) {
						WakeLockHelper.releaseWakeLock();
					}
					break;
				default:
					this.lastActivityTime = System.currentTimeMillis();
					DownloadEngine.notifyListeners(message);
					break;
			}
		}
	}
}
