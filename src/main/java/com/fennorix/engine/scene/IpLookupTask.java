/*
 * Background task that fetches JSON from the ip_lookup_url setting and stores every top-level
 * value, read as a string, in the engine's argList.
 */
package com.fennorix.engine.scene;

import com.fennorix.core.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;

final class IpLookupTask implements Runnable {
	IpLookupTask(GameEngine engine) {
		this.owner = engine;
	}

	@Override
	public final void run() {
		JSONObject json = (JSONObject) HttpRequest
				.fetchJson(HttpRequest.getSetting("ip_lookup_url"),
						false);
		if (json != null)
			try {
				// Slots follow the order of json.names(), so argList carries values only, with no
				// keys.
				this.owner.argList = new String[json.length()];
				JSONArray names = json.names();

				for (int i = 0; i < this.owner.argList.length; i++) {
					String key = (String) names.get(i);
					this.owner.argList[i] = json.getString(key);
				}
			} catch (Exception e) {
				// A failed read clears argList to null rather than leaving it partly filled; a
				// null response leaves argList untouched.
				this.owner.argList = null;
				e.printStackTrace();
			}
	}

	final GameEngine owner;
}
