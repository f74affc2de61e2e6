/*
 * Singleton that stores the first context it receives into DownloadDatabase and removes a task's
 * rows from appdownlog. deleteLogs is static and does nothing when the database is not ready. It
 * needs a context stored by an earlier getInstance call.
 */
package com.fenneza.lib.download;

import android.content.Context;

final class DownloadDatabaseHelper {
  private static DownloadDatabaseHelper instance;

  private DownloadDatabaseHelper() {
    if (!DownloadDatabase.isReady()) return;
  }

  public static final synchronized DownloadDatabaseHelper getInstance(Context context) {
    if (DownloadDatabase.context == null) DownloadDatabase.context = context;
    if (instance == null) instance = new DownloadDatabaseHelper();
    return instance;
  }

  public static void deleteLogs(int taskId) {
	    if (!DownloadDatabase.isReady()) return;
	    DownloadDatabase.database.execSQL("delete from appdownlog where appid=?", new Object[] { Integer.valueOf(taskId) });
  }
}
