// Stand-in for the Vungle Publisher SDK (outside code): no ad is playable by default; a test's
// call to makeAdAvailable(outcome) makes one playable and decides how playing it ends (watched, skipped, failed).
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {
	public static final int WATCHED = 0;
	public static final int SKIPPED = 1;
	public static final int FAILED = 2;

	private static final VunglePub instance = new VunglePub();

	private final AdConfig globalAdConfig = new AdConfig();
	private EventListener[] listeners = new EventListener[0];
	private String appId;
	private boolean playable;
	private int outcome;
	private boolean paused;

	public static VunglePub getInstance() {
		return instance;
	}

	public boolean init(Context context, String id) {
		this.appId = id;
		return true;
	}

	public AdConfig getGlobalAdConfig() {
		return globalAdConfig;
	}

	public void setEventListeners(EventListener... l) {
		this.listeners = l.clone();
	}

	public void clearEventListeners() {
		this.listeners = new EventListener[0];
	}

	/** Test call: an ad becomes playable; playing it ends as outcome says. */
	public void makeAdAvailable(int outcome) {
		this.outcome = outcome;
		this.playable = true;
		for (EventListener l : listeners) {
			l.onAdPlayableChanged(true);
		}
	}

	public boolean isAdPlayable() {
		return playable;
	}

	public void playAd() {
		if (!playable) {
			for (EventListener l : listeners) {
				l.onAdUnavailable("No cached or streaming ad available");
			}
			return;
		}
		playable = false;
		for (EventListener l : listeners) {
			l.onAdPlayableChanged(false);
		}
		if (outcome == FAILED) {
			for (EventListener l : listeners) {
				l.onAdUnavailable("Ad failed to play");
			}
			return;
		}
		for (EventListener l : listeners) {
			l.onAdStart();
			l.onVideoView(outcome == WATCHED, outcome == WATCHED ? 30000 : 12000, 30000);
			l.onAdEnd(outcome == WATCHED, false);
		}
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}
}
