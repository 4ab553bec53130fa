/*
 * Reads a whole asset into a String. It copies 4 KB chunks into a memory buffer and decodes the
 * bytes as UTF-8. Any IOException is printed and null is returned.
 */
package com.kc.ihaigo.ui.utils.address;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 读assets下的文本文件(UTF-8), 读不到返回null
	 */
	public static String readAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoding happens once at the end, so a multibyte character split across two chunks
			// still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
