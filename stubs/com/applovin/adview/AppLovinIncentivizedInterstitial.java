// Stand-in for the AppLovin SDK (outside code): no ad loads by default; a test's call to
// makeAdAvailable(outcome) makes one ready and decides how showing it ends (watched, skipped or failed).
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

public class AppLovinIncentivizedInterstitial {
	public static final int WATCHED = 0;
	public static final int SKIPPED = 1;
	public static final int FAILED = 2;

	private static AppLovinIncentivizedInterstitial latest;

	private AppLovinAdLoadListener loadListener;
	private AppLovinAd ad;
	private int outcome;

	public static AppLovinIncentivizedInterstitial create(Context context) {
		latest = new AppLovinIncentivizedInterstitial();
		return latest;
	}

	/** The last instance made by create(), for tests. */
	public static AppLovinIncentivizedInterstitial getLatest() {
		return latest;
	}

	public void preload(AppLovinAdLoadListener listener) {
		this.loadListener = listener;
		if (ad != null && listener != null) {
			listener.adReceived(ad);
		}
	}

	/** Test call: an ad arrives; showing it ends as outcome says. */
	public void makeAdAvailable(int outcome) {
		this.outcome = outcome;
		this.ad = new AppLovinAd();
		if (loadListener != null) {
			loadListener.adReceived(ad);
		}
	}

	public boolean isAdReadyToDisplay() {
		return ad != null;
	}

	public void show(Context context, Object rewardListener, AppLovinAdVideoPlaybackListener playbackListener,
			Object displayListener, AppLovinAdClickListener clickListener) {
		AppLovinAd shown = ad;
		if (shown == null) {
			return;
		}
		ad = null;
		if (playbackListener == null) {
			return;
		}
		if (outcome == FAILED) {
			playbackListener.videoPlaybackEnded(shown, 0.0, false);
			return;
		}
		playbackListener.videoPlaybackBegan(shown);
		if (outcome == WATCHED) {
			playbackListener.videoPlaybackEnded(shown, 100.0, true);
		} else {
			playbackListener.videoPlaybackEnded(shown, 40.0, false);
		}
	}
}
