/*
 * Handles system broadcasts for package installs and removals. On install it looks up the
 * installed version, finds or builds a matching DownloadTask, sets its status to 6, registers and
 * saves it, then notifies listeners. On removal it drops the task from memory and from the saved
 * index, then notifies listeners. Listeners sit in one static list shared by every receiver
 * instance and guarded by that list's monitor. Afterwards onPackageAction lets subclasses react to
 * the raw action string, including actions that neither branch handles.
 */
package com.fenneza.lib.download.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fenneza.lib.download.DownloadIndex;
import com.fenneza.lib.download.core.MemoryTaskStore;
import com.fenneza.lib.download.model.DownloadTask;

import java.io.File;
import java.util.ArrayList;

public class PackageReciver
  extends BroadcastReceiver
  implements PackageEventListener
{
  /**
   * Shared across all instances; addListener skips null and anything already present by equals, so
   * each listener is called once per event.
   */
  private static final ArrayList<PackageEventListener> listeners = new ArrayList<PackageEventListener>(10);

  // eventType 0 = 安装, 1 = 卸载
  private static void dispatch(int eventType, String packageName, int versionCode)
  {
    // Callbacks run while this lock is held, so a listener that blocks also stalls addListener on
    // other threads.
    synchronized (listeners)
    {
      if (eventType == 0)
      {
        for (PackageEventListener listener : listeners)
          listener.onPackageAdded(packageName, versionCode);
      }
      else if (eventType == 1)
      {
        for (PackageEventListener listener : listeners)
          listener.onPackageRemoved(packageName, versionCode);
      }
    }
  }

  public static void addListener(PackageEventListener listener)
  {
    if (listener != null)
      synchronized (listeners)
      {
        if (!listeners.contains(listener))
          listeners.add(listener);
      }
  }

  protected void onPackageAction(Context context, String action)
  {
  }

  /**
   * These overrides are empty and final, so the receiver's own listener methods do nothing; events
   * reach only the registered listeners.
   */
  @Override
  public final void onPackageAdded(String packageName, int versionCode)
  {
  }

  @Override
  public final void onPackageRemoved(String packageName, int versionCode)
  {
  }

  //响应系统，应用程序安装，卸载等
  @Override
  public final void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    if (action.equals("android.intent.action.PACKAGE_ADDED"))
    {
      String dataString = intent.getDataString();
      Log.e("other", intent.getData().toString());
      // 去掉 "package:" 前缀
      String packageName = dataString.substring(8);
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo;
      int versionCode; //版本号
      try
      {
        packageInfo = packageManager.getPackageInfo(packageName, 0);
        versionCode = packageInfo.versionCode;
      }
      catch (Exception exception)
      {
        // If the package can't be looked up, the event is dropped: no task is saved, no listener
        // is called, and onPackageAction is skipped.
        exception.printStackTrace();
        return;
      }
      DownloadTask task = MemoryTaskStore.getInstance().findTask(packageName, versionCode);
      if (task == null)
      {
        task = new DownloadTask();
        // An install that no download task matches gets a synthetic task with app id -1.
        task.appId = -1;
        task.packageName = packageName;
        task.versionCode = packageInfo.versionCode;
        task.versionName = packageInfo.versionName;
        // totalSize is the length in bytes of the installed APK file at sourceDir.
        task.totalSize = (int) new File(packageInfo.applicationInfo.sourceDir).length();
        task.appLabel = packageInfo.applicationInfo.loadLabel(packageManager).toString();
      }
      task.setStatus(6);

      // Registration in memory is skipped when the store isn't initialized, but the task is still
      // saved to the index below.
      if (MemoryTaskStore.isInitialized())
      {
        MemoryTaskStore.getInstance().registerTask(task);
      }
      DownloadIndex.getInstance(context.getApplicationContext());
      //保存记录
      DownloadIndex.saveApkInfo(task);
      //向监听者发送回调
      dispatch(0, packageName, task.versionCode);
    }
    else if (action.equals("android.intent.action.PACKAGE_REMOVED"))
    {
      String packageName = intent.getDataString().substring(8);
      // Removal of this app's own package is ignored entirely, onPackageAction included.
      if (packageName.equals(context.getPackageName()))
        return;
      // Reads the static taskMap directly, so a task can be found even when the store isn't
      // initialized; its version code is reported, but nothing is removed from memory.
      DownloadTask task = MemoryTaskStore.taskMap.get(packageName);
      int versionCode;
      if (task != null)
      {
        versionCode = task.versionCode;
        if (MemoryTaskStore.isInitialized())
        {
          MemoryTaskStore.getInstance().removeTaskByPackage(packageName);
        }
      }
      else
      {
        // With no known task, listeners receive version code 0.
        versionCode = 0;
      }
      DownloadIndex.getInstance(context.getApplicationContext());
      DownloadIndex.deleteByPackage(packageName);
      dispatch(1, packageName, versionCode);
    }
    // Reached for every action except a failed package lookup or the removal of this app itself.
    onPackageAction(context, action);
  }
}
