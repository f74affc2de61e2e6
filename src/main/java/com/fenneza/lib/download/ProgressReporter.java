/*
 * Forwards download events to DownloadManager.handler as messages. Progress messages (what 1001)
 * are sent at most once per second, and calls within a second of the last one sent, or of
 * construction, are dropped. Completion messages (what 1000) carry an outcome in arg1: 1 for state
 * 0 and 5 for state 2. Otherwise arg1 is 3, 4 or 2 when the task status is 8, 2 or anything else.
 */
package com.fenneza.lib.download;

import android.os.Bundle;
import android.os.Message;

import com.fenneza.lib.download.model.DownloadTask;

final class ProgressReporter implements TaskListener {
  long lastReport;
  final DownloadRunnable owner;

  ProgressReporter(DownloadRunnable runnable) {
    this.owner = runnable;
    this.lastReport = System.currentTimeMillis();
  }

  @Override
public final void onStatusChanged(DownloadTask downloadTask, int state) {
    if (System.currentTimeMillis() - this.lastReport > 1000L) {
    this.lastReport = System.currentTimeMillis();
    Message msg = DownloadManager.handler.obtainMessage();
    msg.what = 1001;
    // The int passed as state is stored as the task's downloaded byte count.
    downloadTask.downloadedSize = state;
    msg.obj = downloadTask;
    DownloadManager.handler.sendMessage(msg);
    }
  }

  @Override
  public final void onDownloadDone(DownloadTask task, String err, int state) {
    Message msg = DownloadManager.handler.obtainMessage(1000);
    if (state == 0) {
      msg.arg1 = 1;
      msg.obj = task;
      task.notifyCancel();
      DownloadManager.handler.sendMessage(msg);
    } else if (state == 2) {
      msg.arg1 = 5;
      msg.obj = task;
      DownloadManager.handler.sendMessage(msg);
    } else {
      Bundle data = msg.getData();
      // A finished task has its apk file removed and its error cleared. Only the fallback branch
      // sends the error string.
      if (task.getStatus() == 8) {
        task.notifyFinish();
        msg.arg1 = 3;
        StorageHelper.deleteApkFile(task);
        err = null;
      } else if (task.getStatus() == 2) {
        task.notifyResume();
        msg.arg1 = 4;
        err = null;
      } else {
        task.notifyCancel();
        msg.arg1 = 2;
      }
      data.putString("info:err", err);
      msg.obj = task;
      DownloadManager.handler.sendMessage(msg);
    }
  }
}
