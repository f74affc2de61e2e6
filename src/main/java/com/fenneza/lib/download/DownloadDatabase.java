/*
 * Holds one process-wide handle to the download database and opens it on demand. context must be
 * set, by a getInstance call, before the first isReady(), because openDatabase builds the helper
 * from it.
 */
package com.fenneza.lib.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class DownloadDatabase {
  static SQLiteDatabase database;
  static Context context;
  static boolean initialized = false;

  static boolean isReady() {
    if (database == null || !database.isOpen()) openDatabase();
    if (database.isReadOnly()) return false;
    return database.isOpen();
  }

  static synchronized void openDatabase() {
    if (database == null || !database.isOpen()) {
      DownloadDbHelper helper = new DownloadDbHelper(context);
      
      try {
        helper.getWritableDatabase();
      } catch (Exception e) {
        // If opening fails, the database file named after the package is deleted so that a fresh
        // helper recreates it.
        context.deleteDatabase(context.getPackageName());
        helper = new DownloadDbHelper(context);
      }
      database = helper.getWritableDatabase();
    }
  }
}
