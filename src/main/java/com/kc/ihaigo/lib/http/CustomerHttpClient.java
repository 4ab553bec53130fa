/*
 * Every public call builds its connection through open, which applies the optional server
 * override, the 15-second connect and read timeouts and the cookie; text replies go through read,
 * which returns the body only for a 2xx status and always disconnects. Parameters are URL-encoded
 * by appendParam for both query strings and form bodies. get, post and deleteData turn an
 * IOException into null, downloadFile turns it into false, and upload lets it propagate.
 */
package com.kc.ihaigo.lib.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;

/**
 * HTTP请求. 成功返回响应内容, 失败(连不上、非2xx)返回null.
 * 设了系统属性shop.server(如http://127.0.0.1:8765)时, 请求都发到它, 只保留url的路径和参数.
 */
public class CustomerHttpClient {

	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 15000;

	public static String get(String url, Map<String, String> params, Cookie cookie) {
		if (params != null && !params.isEmpty()) {
			StringBuilder query = new StringBuilder();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				appendParam(query, entry.getKey(), entry.getValue());
			}
			// Joins with & when the url already has a query, e.g. list?page=1 plus type=2 gives
			// list?page=1&type=2.
			url += (url.contains("?") ? "&" : "?") + query;
		}
		try {
			HttpURLConnection conn = open(url, "GET", cookie);
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String post(String url, List<NameValuePair> params, Cookie cookie) {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				appendParam(form, pair.getName(), pair.getValue());
			}
		}
		try {
			HttpURLConnection conn = open(url, "POST", cookie);
			conn.setDoOutput(true);
			// The body uses the same name=value&... encoding, sent as UTF-8.
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=" + CHARSET);
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(CHARSET));
			out.close();
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static String deleteData(String url) {
		try {
			// No cookie is sent with deletes.
			HttpURLConnection conn = open(url, "DELETE", null);
			return read(conn);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载文件到filePath, 成功返回true
	 */
	public static boolean downloadFile(String url, String filePath) {
		try {
			HttpURLConnection conn = open(url, "GET", null);
			// Only the first digit of the status is checked: 200 to 299 pass, while 404 / 100 = 4
			// fails.
			if (conn.getResponseCode() / 100 != 2) {
				conn.disconnect();
				return false;
			}
			File file = new File(filePath);
			// Creates missing parent directories before writing.
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			copy(conn.getInputStream(), out);
			out.close();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 上传文件(multipart, 字段file), 返回响应内容; 连不上时抛出IOException
	 */
	public static String upload(String url, File file) throws IOException {
		// The time-based boundary marks the start and end of the single part named file.
		String boundary = "----ihaigo" + System.currentTimeMillis();
		HttpURLConnection conn = open(url, "POST", null);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = conn.getOutputStream();
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(CHARSET));
		copy(new FileInputStream(file), out);
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
		out.close();
		return read(conn);
	}

	private static HttpURLConnection open(String url, String method, Cookie cookie)
			throws IOException {
		URL target = new URL(url);
		String server = System.getProperty("shop.server");
		// getFile returns path plus query, e.g. /api2/users/42?status=1, which is appended to the
		// set server.
		if (server != null && !"".equals(server)) {
			// 换成设定的服务器, 路径和参数不变
			target = new URL(server + target.getFile());
		}
		HttpURLConnection conn = (HttpURLConnection) target.openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
		}
		return conn;
	}

	/** 2xx返回响应内容, 否则null */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			// A 204 passes and yields "" from its empty body.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy(conn.getInputStream(), bytes);
			return bytes.toString(CHARSET);
		} finally {
			// Disconnect runs on every path, including the non-2xx return and read errors.
			conn.disconnect();
		}
	}

	/** 读完in写到out, 关闭in */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Only in is closed; callers close out themselves.
		in.close();
	}

	private static void appendParam(StringBuilder sb, String name, String value) {
		if (sb.length() > 0) {
			sb.append('&');
		}
		try {
			sb.append(URLEncoder.encode(name, CHARSET)).append('=');
			// A null value is sent as name= with nothing after it.
			if (value != null) {
				sb.append(URLEncoder.encode(value, CHARSET));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by Java, so this is not expected to run.
			throw new RuntimeException(e);
		}
	}
}
