/*
 * Blocking HTTP helpers over HttpURLConnection: form POST, GET, JSON fetch and file download. Each
 * shares the same timeouts and checks for a 2xx status before any body is read. send wraps post
 * and hands the outcome to a RequestCallback, either directly or from a new thread through
 * SendTask. Server settings come from configs/server.config.xml, which getSetting reads afresh on
 * every call.
 */
package com.fennorix.core.net;

import com.fennorix.platform.io.AppPaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * HTTP 工具：表单请求、下载、取 JSON；游戏服务器地址在 configs/server.config.xml 的 game_server_url，取 IP 的地址在 ip_lookup_url
 */
public final class HttpRequest {

	/**
	 * Milliseconds, applied separately to connecting and to each read.
	 */
	private static final int TIMEOUT = 15000;

	private HttpRequest() {
	}

	/**
	 * 以表单 POST 发送参数，回答交给回调
	 * @param async true 时在新线程里发送
	 */
	public static void send(final String url, final HashMap params, final RequestCallback callback, boolean async) {
		if (async) {
			// Returns at once; the callback then runs on the new thread, not on the caller's.
			new Thread(new SendTask(url, params, callback)).start();
			return;
		}
		String body;
		try {
			body = post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onResult(0, String.valueOf(e));
			}
			return;
		}
		if (callback != null) {
			callback.onResult(1, body);
		}
	}

	/** 以表单 POST 发送参数，返回回答正文；非 2xx 时抛出 IOException */
	public static String post(String url, HashMap params) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			// Pairs go out in HashMap iteration order; a null key or value becomes the text
			// "null", so {q: "a b"} encodes as q=a+b.
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		byte[] data = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = open(url);
		try {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Sends a Content-Length of exactly data.length bytes instead of buffering the body.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			out.write(data);
			out.close();
			return new String(readBody(conn), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** GET 一个地址，返回回答正文；非 2xx 时抛出 IOException */
	public static byte[] get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * GET 一个地址并解析成 JSON
	 * @param array true 时解析为 JSONArray，否则为 JSONObject
	 * @return 解析结果；失败时为 null
	 */
	public static Object fetchJson(String url, boolean array) {
		try {
			String text = new String(get(url), "UTF-8");
			// Malformed JSON, HTTP errors and timeouts all end in null here, so callers cannot
			// tell them apart.
			return array ? (Object) new JSONArray(text) : new JSONObject(text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 下载到文件（先写临时文件，完成后改名） */
	public static void download(File dest, String url) throws IOException {
		HttpURLConnection conn = open(url);
		// The temporary file sits beside dest, so the final rename stays within one directory.
		File tmp = new File(dest.getPath() + ".tmp");
		try {
			// The status is checked before any directory or file is made.
			check(conn);
			File dir = dest.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
			}
			// File.renameTo may refuse to replace an existing file, so the old one is removed
			// first.
			if (dest.exists()) {
				dest.delete();
			}
			if (!tmp.renameTo(dest)) {
				throw new IOException("cannot write " + dest);
			}
		} finally {
			// After a successful rename this finds nothing to delete; after a failure it removes
			// the partial download.
			tmp.delete();
			conn.disconnect();
		}
	}

	/** 地址对应的本地文件名（整个地址的散列加最后一段，不合适的字符换成 _；不同地址不同文件） */
	public static String toFileName(String url) {
		String name = url;
		int q = name.indexOf('?');
		if (q >= 0) {
			name = name.substring(0, q);
		}
		name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		// The hash covers the whole URL including its query; toHexString prints negatives
		// unsigned, e.g. -1 as ffffffff.
		return Integer.toHexString(url.hashCode()) + "_" + name;
	}

	/**
	 * @return 游戏服务器地址（以 / 结尾）；没有配置时为 null
	 */
	public static String getServerUrl() {
		String url = getSetting("game_server_url");
		if (url == null) {
			return null;
		}
		return url.endsWith("/") ? url : url + "/";
	}

	/**
	 * @return configs/server.config.xml 里 key 的值；没有、为空或为 "null" 时为 null
	 */
	public static String getSetting(String key) {
		Properties props = new Properties();
		try {
			InputStream in = AppPaths.openFile("configs/", "server.config.xml");
			try {
				props.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		String value = props.getProperty(key);
		// Blank values and the literal text null count as unset.
		if (value == null || value.trim().length() == 0 || value.trim().equals("null")) {
			return null;
		}
		return value.trim();
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static void check(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		// Any status outside 200–299, including a redirect that was not followed, is an error.
		if (code < 200 || code >= 300) {
			throw new IOException("HTTP " + code + " " + conn.getURL());
		}
	}

	private static byte[] readBody(HttpURLConnection conn) throws IOException {
		check(conn);
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	private static final class SendTask implements Runnable {
		private final String url;
		private final HashMap params;
		private final RequestCallback callback;

		SendTask(String url, HashMap params, RequestCallback callback) {
			this.url = url;
			this.params = params;
			this.callback = callback;
		}

		@Override
		public void run() {
			// Runs the synchronous branch, so no further thread is started.
			send(url, params, callback, false);
		}
	}
}
