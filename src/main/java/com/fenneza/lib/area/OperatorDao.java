/*
 * Copies a bundled province database from a raw resource into the app's data directory on first
 * use, opens it, and looks up a province's code and name by numeric code. getProvince opens the
 * database lazily through open(), which builds the file path from dataPath and passes it to
 * openOrCopy. The opened handle is kept in the database field until close(). A failed copy or open
 * is logged and leaves the handle null, so getProvince then returns null.
 */
package com.fenneza.lib.area;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.fenneza.traffic.mll.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 省份数据管理
 * 
 */
public final class OperatorDao {
	/* 应用程序存放数据路径 */
	static public String packageName = "com.fenneza.traffic.mll";
	/**
	 * Built once at class load from the system data directory and the fixed package name, e.g.
	 * "/data/data/com.fenneza.traffic.mll". open() appends the database file name to it.
	 */
	static public String dataPath = Environment.getDataDirectory().getAbsolutePath() + "/data/" + packageName;


	private SQLiteDatabase database;
	private Context context;
	/**
	 * Size in bytes of the buffer that copies the raw resource to disk.
	 */
	private final int bufferSize = 400000;

	/**
	 * 
	 * @param context
	 *            上下文
	 */
	public OperatorDao(Context context) {
		this.context = context;
	}

	/**
	 * 打开或直接解压数据库
	 * 
	 * @param databaseFile
	 * @return SQLiteDatabase
	 */
	private SQLiteDatabase openOrCopy(String databaseFile) {

		InputStream inputStream = null;
		FileOutputStream fs = null;
		SQLiteDatabase database = null;

		try {
			// The copy happens only when the file is absent, so the bundled data is written once
			// and later calls open the existing file.
			if (!(new File(databaseFile).exists())) {
				new File(databaseFile).getParentFile().mkdirs();

				inputStream = context.getResources().openRawResource(R.raw.area);
				fs = new FileOutputStream(databaseFile);
				byte[] buffer = new byte[bufferSize];

				int count = 0;
				// read returns -1 at end of stream, which ends the loop. A read of 0 also ends it.
				while ((count = inputStream.read(buffer)) > 0) {

					fs.write(buffer, 0, count);

				}

				fs.close();
				inputStream.close();
			}

			// If the copy did not create the file, this opens a new empty database at that path.
			database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);

		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
			// 复制中断: 删除不完整的文件, 下次重新复制
			new File(databaseFile).delete();
		} catch (SQLiteException e) {
			// The handle stays null here, so callers see the same result as a failed copy.
			Log.e("Database", "can't open exception");
		} finally {
			try {
				if (fs != null)
					fs.close();
				if (inputStream != null)
					inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return database;

	}

	public final OperatorInfo getProvince(int province) {
		OperatorInfo data = null;
		Cursor cursor = null;
		try {
			// Opens lazily on the first query. The second check covers an open that failed.
			if (database == null) {
				open();
			}
			if (database == null)
				return null;
			// Reads columns 0 and 1 as code and name, so the result depends on the table's column
			// order.
			cursor = database.rawQuery("select * from tbl_fm_base_province where code =" + province, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				data = new OperatorInfo();
				data.code = cursor.getInt(0);
				data.name = cursor.getString(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any query error gives null, the same result as no matching row.
			data = null;
		} finally {

			if (cursor != null)
				cursor.close();
		}
		return data;
	}
	
	
	/**
	 * 打开数据库.通过存在数据路径和数据库文件名.
	 */
	public final void open() {

		String databaseFile = dataPath + "/cssystem.db";

		database = openOrCopy(databaseFile);

	}

	/**
	 * 关闭数据的连接.
	 */
	public final void close() {
		// Safe to call before open(). The field keeps its reference after closing.
		if (database != null)
			database.close();
		

	}
}
