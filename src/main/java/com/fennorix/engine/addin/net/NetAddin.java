/*
 * Network add-in used by scripts: it keeps the player name and a persistent id in private
 * SharedPreferences, and posts requests to the configured game server with those player fields
 * added. attach must run before any method that reads preferences or the engine, since both go
 * through the stored engine. Longer jobs, fetching a JSON array and downloading updated resources,
 * run on new threads and report through callbacks on those threads.
 */
package com.fennorix.engine.addin.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennorix.core.net.HttpRequest;
import com.fennorix.core.net.RankingPayload;
import com.fennorix.core.net.RequestCallback;
import com.fennorix.core.view.ViewConfig;
import com.fennorix.engine.addin.script.js.JsResourceUpdate;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.io.AppPaths;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 网络插件（系统 11）：玩家名与 uuid、取 JSON、统计、上传、排行榜、资源更新。
 * 游戏服务器地址见 HttpRequest.getServerUrl()（configs/server.config.xml）。
 */
public class NetAddin extends ResourceLoader
{
	private static final String PREFS = "net_addin";
	private static final String KEY_NAME = "playerName";
	private static final String KEY_UUID = "playerUUID";
	private static final String KEY_RES_VERSION = "resourceVersion";

	private GameEngine engine;

	@Override
	public void attach(GameEngine engine)
	{
		this.engine = engine;
	}

	@Override
	public void dispose()
	{
		engine = null;
	}

	private SharedPreferences prefs()
	{
		return engine.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public String getPlayerName()
	{
		return prefs().getString(KEY_NAME, "");
	}

	public void setPlayerName(String name)
	{
		prefs().edit().putString(KEY_NAME, name).commit();
	}

	/** uuid#创建时间（毫秒），第一次取时生成并保存 */
	public synchronized String getPlayerUUID()
	{
		// Synchronized so two first-time callers cannot each create and store a different id.
		SharedPreferences p = prefs();
		String uuid = p.getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = Application.generateUuid() + "#" + System.currentTimeMillis();
			p.edit().putString(KEY_UUID, uuid).commit();
		}
		return uuid;
	}

	/** 取地址的 JSON 数组交给脚本回调（失败时为 null）；不含 :// 的地址相对于游戏服务器 */
	public void requestJSONArray(String url, ViewConfig callback)
	{
		// The callback runs on the new thread, not on the caller's.
		new Thread(new JsonArrayTask(resolve(url), callback)).start();
	}

	public void sendStatistics(String event, String value)
	{
		HashMap params = new HashMap();
		params.put("event", event);
		params.put("value", value);
		post("statistics", params, null, true);
	}

	public void uploadData(HashMap data, RankingPayload callback, boolean async)
	{
		post("upload", data, callback, async);
	}

	public void uploadRankingData(String board, String score, RankingPayload callback)
	{
		HashMap params = new HashMap();
		params.put("board", board);
		params.put("score", score);
		post("ranking/upload", params, callback, true);
	}

	/** 在浏览器里打开排行榜页 */
	public void viewRankingData(String board)
	{
		String server = HttpRequest.getServerUrl();
		if (server == null)
			return;
		try {
			// Both query values are URL-encoded as UTF-8; encoding or opening failures are only
			// printed.
			engine.getApplication().openUrl(server + "ranking/view?board=" + URLEncoder.encode(board, "UTF-8")
					+ "&uuid=" + URLEncoder.encode(getPlayerUUID(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 向游戏服务器要比本地新的资源文件，下载到数据目录，进度/完成/失败交给脚本 */
	public void updateResource(JsResourceUpdate update)
	{
		new Thread(new ResourceUpdateTask(update)).start();
	}

	/** 把 params 连同玩家参数发到游戏服务器的 call；没有配置服务器时回调得到失败 */
	private void post(String call, HashMap params, RequestCallback callback, boolean async)
	{
		String server = HttpRequest.getServerUrl();
		if (server == null) {
			// Without a server the callback is still told status 0 before returning, so callers
			// always hear back.
			if (callback != null)
				callback.onResult(0, "no game server");
			return;
		}
		HashMap all = playerParams();
		// Caller params are added after the player fields, so a caller key named uuid, name or
		// package replaces the stored value.
		all.putAll(params);
		HttpRequest.send(server + call, all, callback, async);
	}

	private HashMap playerParams()
	{
		HashMap params = new HashMap();
		params.put("uuid", getPlayerUUID());
		params.put("name", getPlayerName());
		params.put("package", engine.getAppPackageName());
		return params;
	}

	private static String resolve(String url)
	{
		// Absolute addresses pass through; a relative one loses a leading slash and is appended to
		// the server, so "/rank" and "rank" give the same address. With no server the input comes
		// back unchanged.
		if (url.indexOf("://") >= 0)
			return url;
		String server = HttpRequest.getServerUrl();
		return server != null ? server + (url.startsWith("/") ? url.substring(1) : url) : url;
	}

	private final class JsonArrayTask implements Runnable
	{
		private final String url;
		private final ViewConfig callback;

		JsonArrayTask(String url, ViewConfig callback)
		{
			this.url = url;
			this.callback = callback;
		}

		@Override
		public void run()
		{
			// Runs on the worker thread, so the script callback is invoked from this thread.
			JSONArray array = (JSONArray) HttpRequest.fetchJson(url, true);
			callback.onExit(array);
		}
	}

	private final class ResourceUpdateTask implements Runnable
	{
		private final JsResourceUpdate update;

		ResourceUpdateTask(JsResourceUpdate update)
		{
			this.update = update;
		}

		@Override
		public void run()
		{
			try {
				String server = HttpRequest.getServerUrl();
				if (server == null) {
					update.onFail("no game server");
					return;
				}
				SharedPreferences p = prefs();
				HashMap params = playerParams();
				// Sends the last stored resource version, 0 when none has been saved, so the
				// server can list only newer files.
				params.put("version", String.valueOf(p.getLong(KEY_RES_VERSION, 0L)));
				JSONObject answer = new JSONObject(HttpRequest.post(server + "resource/list", params));
				long version = answer.getLong("version");
				JSONArray files = answer.getJSONArray("files");
				for (int i = 0; i < files.length(); i++) {
					String path = files.getString(i);
					HttpRequest.download(new File(AppPaths.getDataPath(), path),
							server + "resource/file?path=" + URLEncoder.encode(path, "UTF-8"));
					// Percentage after each file: with 3 files it reports 33, 66, then 100; the
					// body runs only when there are files, so the divisor is never zero.
					update.onProgress((i + 1) * 100 / files.length());
				}
				// The version is saved only after every file has downloaded, so a failure partway
				// leaves the old version and the next update asks again.
				p.edit().putLong(KEY_RES_VERSION, version).commit();
				// true means at least one file was downloaded.
				update.onFinish(files.length() > 0);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a malformed server answer, ends here with the exception
				// text.
				update.onFail(String.valueOf(e));
			}
		}
	}
}
