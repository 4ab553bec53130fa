/*
 * Holds the one lazily opened SQLite connection to the bundled database; getDB and close are
 * synchronized so only one connection exists at a time.
 */
package com.kc.ihaigo.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

/**
 * 共用的数据库连接(DataBaseUtil.outFileName), 第一次用时打开, close()关闭
 */
public class DBUtils {

	/** 外部存储上应用的目录(下载的安装包等) */
	public static String SDCARD_APP_PATH = Environment.getExternalStorageDirectory()
			.getPath() + "/ihaigo";
	/** 应用的Context(数据库和UIUtils用), 由Config.getUserId/setUserId记下, 启动页即调用 */
	public static Context context;

	private static SQLiteDatabase db;

	public static synchronized SQLiteDatabase getDB() {
		if (db == null) {
			// Copies the bundled database if missing and sets DataBaseUtil.outFileName; context
			// must already be set.
			new DataBaseUtil(context);
			db = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.outFileName, null);
		}
		return db;
	}

	public static synchronized void close() {
		if (db != null) {
			db.close();
			// Cleared so the next getDB reopens.
			db = null;
		}
	}
}
