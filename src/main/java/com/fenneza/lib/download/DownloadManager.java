/*
 * Runs start, resume, pause and delete requests for download tasks, chosen by each DownloadInfo's
 * status. Started runnables go on a shared thread pool and are tracked in runningTasks. Start and
 * resume events reach registered MessageCallback listeners as messages built from the shared
 * DownloadHandler. handleAction lazily creates the handler and pool that buildMessage and
 * deleteTask rely on.
 */
package com.fenneza.lib.download;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.fenneza.lib.download.model.DownloadInfo;
import com.fenneza.lib.download.support.DownloadManagerService;
import com.fenneza.lib.download.core.IconLoader;
import com.fenneza.lib.thread.ExecutorFactory;
import com.fenneza.lib.thread.TaskExecutor;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 下载管理器。
 */
public final class DownloadManager {

	static TaskExecutor threadPool;
	static DownloadHandler handler;

	/**
	 * Keyed by the plain package name plus version code built in handleAction, not by the hashed
	 * taskKey. If a key is already present, a start or resume request does nothing.
	 */
	static ConcurrentMap<String, DownloadRunnable> runningTasks = new ConcurrentHashMap<String, DownloadRunnable>(
			3);

	private static final ArrayList<MessageCallback> listeners = new ArrayList<MessageCallback>();

	private static Message buildMessage(int what, DownloadInfo info) {
		Message msg = handler.obtainMessage(what);
		msg.obj = info;
		return msg;
	}

	/**
	 * Hashes "packageName_versionCode" with IconLoader.hash. For example, package a.b at version 3
	 * hashes "a.b_3". DownloadTask uses the result as its .tmp and .apk file name.
	 */
	public static String taskKey(DownloadInfo di) {
		return di == null ? null : IconLoader.hash(new StringBuilder()
				.append(di.packageName).append("_").append(di.versionCode)
				.toString());
	}

	/**
	 * 开始一个下载任务
	 * 
	 * @param context
	 *            上下文
	 * @param task
	 *            任务信息
	 */
	public static void handleAction(Context context, DownloadInfo task) {

		// Both are created only on the first call, so the handler is built from that first
		// caller's context.
		if (handler == null) {
			handler = new DownloadHandler(context);
		}

		if (threadPool == null) {
			threadPool = ExecutorFactory.create();
		}

		if (task != null) {

			String key = task.packageName + task.versionCode;
			boolean isNew;
			// Statuses -1, 0 and 6 take the resume path, and 1 and 5 start a new task.
			// updateStatusByVersion sets 5 for a newer version, 6 for an equal one and 1
			// otherwise. Status 2 pauses, 8 deletes, and any other value is ignored.
			switch (task.getStatus()) {
			case -1:
			case 0:
			case 6:
				isNew = false;
				break;
			case 1:
			case 5:
				task.mode = task.getStatus();
				isNew = true;
				break;
			case 2: { // 暂停
				Log.e("other", "暂停");
				task.filePath = task.title;
				DownloadRunnable runnable = runningTasks.get(key);
				if (runnable != null && runnable.isRunning()) {
					runnable.cancel();
					Log.e("other", "暂停");
				}
				return;
			}
			case 8: { // 删除
				task.filePath = task.title;
				DownloadRunnable runnable = runningTasks.get(key);
				// A running runnable is only cancelled here. An idle one is removed from the map
				// and the pool before its files are deleted. An untracked task just has its files
				// deleted.
				if (runnable != null) {
					if (runnable.isRunning())
						runnable.cancel();
					else {
						runningTasks.remove(key);
						deleteTask(task);
						threadPool.remove(runnable);
					}
				} else {
					deleteTask(task);
				}
				return;
			}
			default:
				return;
			}// end switch status
			// Status is reset to 0 first. New tasks are then registered and announced with message
			// 1002, and resumed ones are updated and announced with 1001. The info is saved to the
			// index before the runnable is queued.
			if (!runningTasks.containsKey(key)) {
				Log.e("other", "继续");
				task.filePath = task.title;
				task.setStatus(0);
				if (isNew) {// new task
					DownloadManagerService.getInstance().registerTask(task);
					notifyListeners(buildMessage(1002, task));
				} else {// resume
					DownloadManagerService.getInstance().updateTaskState(task,
							false);
					notifyListeners(buildMessage(1001, task));
				}

				DownloadIndex.getInstance(context);
				DownloadIndex.saveApkInfo(task);
				// start a download thread
				DownloadRunnable downloadRunnable = new DownloadRunnable(
						context, task);
				runningTasks.put(key, downloadRunnable);
				threadPool.execute(downloadRunnable);
			}
		}

	}

	/**
	 * Callbacks run synchronously on the calling thread while the list lock is held.
	 */
	public static void notifyListeners(Message message) {
		synchronized (listeners) {
			for (MessageCallback listener : listeners) {
				listener.onMessage(message);
			}
		}
	}

	/** 比较两个任务的版本号并据此设置任务状态 */
	static void updateStatusByVersion(DownloadInfo info, DownloadInfo other) {
		if (other != null) {
			if (info.versionCode > other.versionCode) {
				info.setStatus(5);
			} else if (info.versionCode == other.versionCode) {
				info.setStatus(6);
			} else {
				info.setStatus(1);
			}
		} else {
			info.setStatus(1);
		}
	}

	public static void removeListener(MessageCallback eventListener) {
		if (eventListener == null)
			return;
		synchronized (listeners) {
			int index = listeners.indexOf(eventListener);
			if (index != -1) {
				listeners.remove(index);
			}
		}
	}

	/**
	 * Idle when the pool was never created, or when it has no queued and no active tasks.
	 */
	public static boolean isIdle() {
		return threadPool == null
				|| (threadPool != null && threadPool.getQueue().size() == 0 && threadPool
						.getActiveCount() == 0);
	}

	/**
	 * Sends message 1000 with arg1 3 through the handler, which handleAction creates before it can
	 * reach this method.
	 */
	private static void deleteTask(DownloadInfo task) {
		if (task != null) {
			StorageHelper.deleteFiles(task);
			task.notifyFinish();
			DownloadHandler target = handler;
			Message msg = handler.obtainMessage(1000);
			msg.obj = task;
			msg.arg1 = 3;
			target.sendMessage(msg);
		}
	}

	/**
	 * Null callbacks and callbacks that are already registered are ignored.
	 */
	public static void addListener(MessageCallback eventListener) {
		if (eventListener == null)
			return;
		synchronized (listeners) {
			if (!listeners.contains(eventListener)) {
				listeners.add(eventListener);
			}
		}
	}
}
