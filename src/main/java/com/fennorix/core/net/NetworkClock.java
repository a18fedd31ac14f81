/*
 * Asks the game server's time endpoint for its clock; with no server configured, a failed fetch or
 * no time field in the answer, the result is 0.
 */
package com.fennorix.core.net;

import org.json.JSONObject;

/**
 * 网络时间：取游戏服务器的时钟，不受本机时间修改影响
 */
public final class NetworkClock {

	private NetworkClock() {
	}

	/**
	 * @return 服务器当前时间（毫秒）；取不到时为 0
	 */
	public static long currentMillis() {
		String server = HttpRequest.getServerUrl();
		if (server == null) {
			return 0L;
		}
		JSONObject json = (JSONObject) HttpRequest.fetchJson(server + "time", false);
		return json != null ? json.optLong("time", 0L) : 0L;
	}
}
