/*
 * Rewarded-video network backed by Unity Ads, which also acts as its own Unity Ads listener. init
 * initializes the SDK with the UNITY_APPID game id, and onUnityAdsReady records the placement that
 * became ready. isReady and show use that last ready placement. After each finish or error the SDK
 * is initialized again with the same game id and listener, and a finish reports true to the
 * callback unless the ad was skipped.
 */
package com.fennorix.app.addin.billing.rewarded.networks;

import android.annotation.SuppressLint;
import android.os.Build;

import com.fennorix.app.addin.billing.rewarded.AdNetwork;
import com.fennorix.app.addin.billing.rewarded.RewardCallback;
import com.fennorix.app.entry.Entry;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.webview.WebView;

import java.util.Properties;

public class UnityNetwork extends AdNetwork implements IUnityAdsListener {

	/**
	 * Null until the SDK reports a placement ready; each ready event overwrites it.
	 */
	private String lastReadyPlacement;
	private String videoPlacementId;
	private String rewardedPlacementId;
	private String gameId;

	public UnityNetwork() {
	}

	@Override
	public final boolean isReady() {
		return UnityAds.isInitialized() && UnityAds.isReady(lastReadyPlacement);
	}

	@Override
	public final String getName() {
		return "UnityAds";
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onResume() {
	}

	@SuppressLint("NewApi")
	@Override
	public final void init(final Entry context, final RewardCallback callback, final Properties properties) {
		super.init(context, callback, properties);
		gameId = properties.getProperty("UNITY_APPID");

		// The WebView debugging call exists only from KitKat on; the level check guards it and
		// @SuppressLint silences the lint warning.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		// On unsupported devices init returns before initializing, so isReady stays false.
		if (!UnityAds.isSupported()) {
			return;
		}

		UnityAds.setDebugMode(true);
		UnityAds.initialize(context, gameId, this);
	}

	@Override
	public final boolean show() {
		boolean result = false;

		if (isReady()) {
			UnityAds.show(context, lastReadyPlacement);
			result = true;

			// Logged only when show found a ready placement.
			context.logEvent("watchIncentivizedAd", new Object[]{"UnityAds"});

		}
		return result;
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		videoPlacementId = null;
		rewardedPlacementId = null;
	}

	@Override
	public void onUnityAdsStart(String placementId) {
	}

	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
		if (this.callback != null) {
			//success
			if (state != UnityAds.FinishState.SKIPPED) {
				this.callback.onResult(true);
			} else {
				this.callback.onResult(false);
			}
		}

		// Runs even when the callback is null.
		UnityAds.initialize(context, gameId, this);
	}

	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
		UnityAds.initialize(context, gameId, this);
	}

	@Override
	public void onUnityAdsReady(String placementId) {

		lastReadyPlacement = placementId;
		// Only the "rewardedVideo" and "video" placements are also stored in their own fields; any
		// other name still becomes lastReadyPlacement.
		if (lastReadyPlacement.equals("rewardedVideo")) {
			this.rewardedPlacementId = lastReadyPlacement;
		} else if (lastReadyPlacement.equals("video")) {
			this.videoPlacementId = lastReadyPlacement;
		}
	}
}
