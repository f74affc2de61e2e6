/*
 * Locates, verifies and deletes downloaded apk files. Downloads live in a directory named after
 * the app package under IconLoader's base directory, optionally inside subDir. verifyLocalApk
 * falls back to the app's internal files directory.
 */
package com.fenneza.lib.download;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenneza.lib.download.core.IconLoader;
import com.fenneza.lib.download.model.DownloadTask;
import com.fenneza.lib.thread.TaskExecutor2;

import java.io.File;

public final class StorageHelper {
  public static String subDir = null;
  static int retries = 0;

  public static File getFilesDirectory(Context context) {
    return context.getFilesDir();
  }

  /**
   * Deletion runs on a background executor, so the file may still exist right after this returns.
   */
  public static void deleteApkFile(DownloadTask downloadTask) {
    String path = downloadTask.path;
    if (path != null) {
      TaskExecutor2.execute(new FileDeleter(path));
    }
    // The size is reset at once, even when the path is null and nothing is deleted.
    downloadTask.downloadedSize = 0;
  }

  /**
   * Looks for "<taskKey>.apk" first in the download directory, then in the internal files
   * directory. The file is accepted only if the archive parses and its package name and version
   * code match the task. Acceptance points task.path at the file and sets downloadedSize to
   * totalSize. A file that does not parse or does not match is deleted, and the method returns
   * false.
   */
  public static boolean verifyLocalApk(Context context, DownloadTask task) {
    boolean rightPkg = false;
    File apkFile = null;
    String apkFilePath = null;
    File apkFileDir = getDownloadDir(context);
    if (apkFileDir != null) {
      apkFile = new File(apkFileDir, DownloadManager.taskKey(task) + ".apk");
      if (apkFile.exists()) {
        apkFilePath = apkFile.getPath();
      }
    } 
    if (apkFilePath == null) {
      File filesDir = context.getFilesDir();
      if (filesDir != null) {
        apkFile = new File(filesDir, DownloadManager.taskKey(task) + ".apk");
        if (apkFile.exists()) apkFilePath = apkFile.getPath();
      }
    }
    if (apkFilePath != null) {
      apkFile = new File(apkFilePath);
      if (apkFile.exists()) {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
        if (info != null && info.versionCode == task.versionCode && info.packageName.equals(task.packageName)) {
          rightPkg = true;
          task.path = apkFilePath;
          task.downloadedSize = task.totalSize;
        } else apkFile.delete();
      }
    }
    return rightPkg;
  }

  /**
   * Returns null when IconLoader has no base directory. For example, with subDir "apk" the result
   * is <base>/<package>/apk, created if it is missing.
   */
  public static File getDownloadDir(Context context) {
    File iconDir = IconLoader.getBaseDir();
    File downloadDir = null;
    if (iconDir != null) {
      downloadDir = new File(iconDir, context.getPackageName());
      if (!TextUtils.isEmpty(subDir)) {
        downloadDir = new File(downloadDir, subDir);
      }
      if (!downloadDir.exists()) {
        downloadDir.mkdirs();
      }
    }
    return downloadDir;
  }
}
