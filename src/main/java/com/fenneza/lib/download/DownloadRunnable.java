/*
 * Runs one download task on a DownloadThread. It packs the task's app id, version code, the device
 * extra info and the URL into a tagged PacketEntity, then passes it to a DownloadWorker together
 * with a ProgressReporter that forwards progress. running is true only while run() executes.
 * cancel() always cancels the worker, and it also aborts the thread when the executor's
 * checkingSize flag is set and the task status is 8.
 */
package com.fenneza.lib.download;

import android.content.Context;

import com.fenneza.lib.device.DeviceInfo;
import com.fenneza.lib.device.PacketEntity;
import com.fenneza.lib.download.core.IconLoader;
import com.fenneza.lib.download.model.DownloadTask;

final class DownloadRunnable implements Runnable {
  private boolean running;
  private boolean resumed;
  private final DownloadWorker executor = new DownloadWorker((byte) 0);
  private Context context;
  private DownloadTask task;
  private com.fenneza.lib.thread.DownloadThread worker;

  public DownloadRunnable(Context context, DownloadTask task) {
    this.context = context;
    this.task = task;
  }

  public final boolean isRunning() {
    return this.running;
  }

  public final synchronized void cancel() {
    this.executor.cancel();
    if (this.worker != null && this.executor.checkingSize && this.task.getStatus() == 8) {
      this.worker.abort();
    }
  }

  @Override
  public final void run() {
    this.running = true;
    // The cast requires run() to execute on a DownloadThread. On any other thread it throws
    // ClassCastException.
    this.worker = (com.fenneza.lib.thread.DownloadThread)Thread.currentThread();
    PacketEntity wrapper = new PacketEntity();
    wrapper.writeTaggedInt(2000, this.task.appId);
    wrapper.writeTaggedInt(2001, this.task.versionCode);
    wrapper.writeTaggedBytes(83, IconLoader.toBytes(DeviceInfo.extraInfo));
    wrapper.writeTaggedBytes(2027, IconLoader.toBytes(this.task.url));
    this.executor.download(this.context, wrapper, this.task, new ProgressReporter(this), this.resumed);
    this.running = false;
  }
}
