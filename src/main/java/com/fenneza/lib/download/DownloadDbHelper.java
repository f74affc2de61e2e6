/*
 * SQLiteOpenHelper for the download database, whose file is named after the app's package. It
 * creates three tables: appdownlog for per-thread download lengths of an app, apk_info for one row
 * per package and version, and md5_info pairing package names with a checksum.
 */
package com.fenneza.lib.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DownloadDbHelper extends SQLiteOpenHelper {
  /**
   * Raising this number makes onUpgrade drop and recreate all three tables, which discards every
   * stored row.
   */
  private static final int version = 5;

  DownloadDbHelper(Context context) {
    super(context, context.getPackageName(), null, version);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    try {
      db.execSQL("CREATE TABLE IF NOT EXISTS appdownlog (id integer primary key autoincrement,appid INTEGER,threadid INTEGER, downlength INTEGER ,appsize INTEGER ,downlocation INTEGER ,appversion varchar(100) )");
      db.execSQL("CREATE TABLE IF NOT EXISTS apk_info(id integer primary key autoincrement,aid INTEGER , packageName varchar(200) , appLable varchar(100), fileSize INTEGER , versionName varchar(100), state varchar(100),"
                 + " stars INTEGER ,path varchar(100),downloadurl varchar(100),icon_url varchar(100),appsource INTEGER , versionCode varchar(100))");
      db.execSQL("CREATE TABLE IF NOT EXISTS md5_info(id integer primary key autoincrement,packageName varchar(200) , md5 varchar(100)) ");
      // Set only when all three statements succeed. A failure is printed and swallowed, and the
      // flag keeps its value.
      DownloadDatabase.initialized = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // The upgrade keeps no data whatever the old and new versions are. It drops the tables and
    // rebuilds them through onCreate.
    db.execSQL("DROP TABLE IF EXISTS apk_info");
    db.execSQL("DROP TABLE IF EXISTS appdownlog");
    db.execSQL("DROP TABLE IF EXISTS md5_info");
    onCreate(db);
  }
}
