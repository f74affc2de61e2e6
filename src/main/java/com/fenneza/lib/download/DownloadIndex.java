/*
 * Keeps the apk_info table in step with DownloadTask objects by saving, updating, looking up and
 * deleting rows. Rows are keyed by package name, version name and version code. An empty version
 * name is stored as "1.0", and lookups and updates apply the same substitution so that the keys
 * match. Public writes first check DownloadDatabase.isReady and then run inside a transaction on
 * the shared handle. getInstance stores the context used to open that handle.
 */
package com.fenneza.lib.download;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.fenneza.lib.download.model.DownloadTask;

public final class DownloadIndex {
  private static DownloadIndex instance;

  private DownloadIndex() {
    if (!DownloadDatabase.isReady()) return;
  }

  /**
   * Builds a DownloadTask from the row matching the key, or returns null when no row matches. It
   * uses the shared handle directly, so callers must already have checked isReady. If several rows
   * match, each one overwrites the fields and the last row wins.
   */
  private static DownloadTask query(String packageName, String versionName, int versionCode) {
    Cursor cursor = null;
    DownloadTask apkBean = null;
    try {
      cursor = DownloadDatabase.database.rawQuery("select aid,appLable,fileSize,state,stars,path,downloadurl,appsource,icon_url from apk_info where packageName = ? and versionName = ? and versionCode = ?", 
                                                  new String[] { packageName, TextUtils.isEmpty(versionName)?"1.0":versionName, Integer.toString(versionCode) });
      while (cursor != null && cursor.moveToNext()) {
        if (apkBean == null) {
          apkBean = new DownloadTask();
          apkBean.packageName = packageName;
          // The returned task keeps an empty version name. For example, a null versionName is
          // queried as "1.0" but reported as "".
          apkBean.versionName = (TextUtils.isEmpty(versionName)?"":versionName);
          apkBean.versionCode = versionCode;
        }
        apkBean.appId = cursor.getInt(0);
        apkBean.appLabel = cursor.getString(1);
        apkBean.totalSize = cursor.getInt(2);

        // Column names differ from field names here: stars is read into priority and appsource
        // into sortOrder. updateRecord and the insert write them back the same way.
        apkBean.setStatus(cursor.getInt(3));
        apkBean.priority = (byte) cursor.getInt(4);
        apkBean.path = cursor.getString(5);
        apkBean.downloadUrl = cursor.getString(6);
        apkBean.sortOrder = cursor.getInt(7);
        apkBean.setIconUrl(cursor.getString(8));
      }
    } finally {
      if (cursor != null) cursor.close();
    }
    return apkBean;
  }  

  public static final synchronized DownloadIndex getInstance(Context context) {
    if (DownloadDatabase.context == null) DownloadDatabase.context = context;
    if (instance == null) instance = new DownloadIndex();
    return instance;
  }

  /**
   * Upsert. When a row with the same key exists, updateRecord overwrites it; otherwise a new row
   * is inserted. The lookup and the write share one transaction, so no other writer on this handle
   * can slip between them.
   */
  public static void saveApkInfo(DownloadTask downloadTask) {
    if (!DownloadDatabase.isReady()) return;
    DownloadDatabase.database.beginTransaction();
    try {
      DownloadTask fetchApkBean = query(downloadTask.packageName, downloadTask.versionName, downloadTask.versionCode);
      if (fetchApkBean != null) {
    	  updateRecord(downloadTask);
      }else{
	      String apkVersionName = TextUtils.isEmpty(downloadTask.versionName)?"1.0":downloadTask.versionName; 
	      // Values are bound by position and as strings, so the array must follow the column list
	      // of this statement, not the table's order.
	      DownloadDatabase.database.execSQL("insert into apk_info(packageName,aid,appLable,fileSize,versionCode,state,stars,versionName,path,downloadurl,appsource,icon_url) values (?,?,?,?,?,?,?,?,?,?,?,?)",
	        	    new String[] { downloadTask.packageName, Integer.toString(downloadTask.appId),
	        	                   downloadTask.appLabel, Integer.toString(downloadTask.totalSize), 
	        	                   Integer.toString(downloadTask.versionCode), Integer.toString(downloadTask.getStatus()),
	        	                   Integer.toString(downloadTask.priority), apkVersionName,downloadTask.path, 
	        	                   downloadTask.downloadUrl,Integer.toString(downloadTask.sortOrder),downloadTask.getIconUrl()});
      }
      DownloadDatabase.database.setTransactionSuccessful();
    } finally {
      DownloadDatabase.database.endTransaction();
    }
  }

  public static void deleteByPackage(String packageName) {
    if (!DownloadDatabase.isReady()) return;
    DownloadDatabase.database.beginTransaction();
    try {
      // Removes only rows in state 6. Rows for the same package in any other state stay.
      DownloadDatabase.database.execSQL("delete from apk_info where packageName = ? and state = ? ", new String[] { packageName, Integer.toString(6) });
      DownloadDatabase.database.setTransactionSuccessful();
    } finally {
      DownloadDatabase.database.endTransaction();
    }
  }
  
  public static void updateApk(DownloadTask downloadTask) {
    // A null task or an unready database is ignored without any error.
    if (downloadTask == null || !DownloadDatabase.isReady()) return;
    DownloadDatabase.database.beginTransaction();
    try {
      updateRecord(downloadTask);
      DownloadDatabase.database.setTransactionSuccessful();
    } finally {
      DownloadDatabase.database.endTransaction();
    }
  }

  /**
   * Overwrites every non-key column of the matching row. When no row matches, nothing changes and
   * nothing is inserted. The caller owns the transaction.
   */
  private static void updateRecord(DownloadTask downloadTask) {
	    String apkVersionName = TextUtils.isEmpty(downloadTask.versionName)?"1.0":downloadTask.versionName;
	    DownloadDatabase.database.execSQL("update apk_info set appLable = ?,fileSize = ?,state =?,aid = ? ,path = ? ,downloadurl = ? ,appsource = ? ,icon_url = ? ,stars = ? where versionCode = ? and packageName = ? and versionName = ?",
	      new String[] { downloadTask.appLabel, Integer.toString(downloadTask.totalSize),
	                     Integer.toString(downloadTask.getStatus()), 
	                     Integer.toString(downloadTask.appId),
	                     downloadTask.path, downloadTask.downloadUrl,
	                     Integer.toString(downloadTask.sortOrder),
	                     downloadTask.getIconUrl(),
	                     Integer.toString(downloadTask.priority),
	                     Integer.toString(downloadTask.versionCode),downloadTask.packageName,apkVersionName });
	  }
}
