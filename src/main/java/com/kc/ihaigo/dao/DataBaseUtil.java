/*
 * The constructor resolves the database path, records it in outFileName on every call, and copies
 * the raw resource there only when no file exists, so an existing database is never overwritten.
 */
package com.kc.ihaigo.dao;

import android.content.Context;

import com.kc.ihaigo.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 应用自带的数据库(res/raw/ihaigo): 第一次用时复制到应用的databases目录, 路径为outFileName
 */
public class DataBaseUtil {

	private static final String DB_NAME = "ihaigo";
	/** 数据库文件的路径 */
	public static String outFileName;

	public DataBaseUtil(Context context) {
		File file = context.getDatabasePath(DB_NAME);
		outFileName = file.getPath();
		if (!file.exists()) {
			copyDataBase(context, file);
		}
	}

	private void copyDataBase(Context context, File file) {
		try {
			// The databases directory may not exist yet on a fresh install.
			file.getParentFile().mkdirs();
			InputStream in = context.getResources().openRawResource(R.raw.ihaigo);
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
		} catch (IOException e) {
			// A failed copy is only printed; the constructor still returns with outFileName set.
			e.printStackTrace();
		}
	}
}
