// Stand-in for Unity Ads (outside code): no placement is ready by default; a test's call to
// makeAdAvailable(placement, outcome) makes one ready and decides how showing it ends: COMPLETED (watched),
// SKIPPED, or ERROR (the show fails and only onUnityAdsError is reported).
package com.unity3d.ads;

import android.app.Activity;

import java.util.HashMap;

public final class UnityAds {
	public enum FinishState {
		ERROR, SKIPPED, COMPLETED
	}

	public enum UnityAdsError {
		NOT_INITIALIZED, SHOW_ERROR
	}

	private static boolean initialized;
	private static boolean debugMode;
	private static String gameId;
	private static IUnityAdsListener listener;
	private static final HashMap ready = new HashMap();

	private UnityAds() {
	}

	public static boolean isSupported() {
		return true;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void initialize(Activity activity, String id, IUnityAdsListener l) {
		gameId = id;
		listener = l;
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isReady(String placementId) {
		return placementId != null && ready.containsKey(placementId);
	}

	/** Test call: placementId becomes ready; showing it ends with outcome. */
	public static void makeAdAvailable(String placementId, FinishState outcome) {
		ready.put(placementId, outcome);
		if (listener != null) {
			listener.onUnityAdsReady(placementId);
		}
	}

	public static void show(Activity activity, String placementId) {
		IUnityAdsListener l = listener;
		if (!initialized) {
			if (l != null) {
				l.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not initialized");
			}
			return;
		}
		FinishState outcome = (FinishState) ready.remove(placementId);
		if (l == null) {
			return;
		}
		if (outcome == null || outcome == FinishState.ERROR) {
			l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "placement " + placementId + " not ready");
			return;
		}
		l.onUnityAdsStart(placementId);
		l.onUnityAdsFinish(placementId, outcome);
	}
}
