/*
 * Rewarded-video network backed by AppLovin's incentivized interstitial. init starts the SDK,
 * creates the ad and preloads it with the load listener, which preloads again after a failure. The
 * playback listener preloads the next ad as each video begins and reports the reward when it ends.
 * isReady and show depend on init having created the ad.
 */
package com.fennorix.app.addin.billing.rewarded.networks;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.fennorix.app.addin.billing.rewarded.AdNetwork;
import com.fennorix.app.addin.billing.rewarded.RewardCallback;
import com.fennorix.app.entry.Entry;

import java.util.Properties;

public class ApplovinNetwork extends AdNetwork {

	/**
	 * Package-private along with loadListener so the listener classes can preload through them.
	 */
	AppLovinIncentivizedInterstitial incentivizedAd;
	AppLovinAdLoadListener loadListener = new ApplovinLoadListener(this);

	private AppLovinAdClickListener clickListener;
	private AppLovinAdVideoPlaybackListener playbackListener;

    public ApplovinNetwork() {
        // The listeners are built here because BillingManager creates networks with newInstance
        // before calling init.
        this.playbackListener = new ApplovinPlaybackListener(this);
        this.clickListener = new ApplovinClickListener(this);
    }

	@Override
	public final String getName() {
		return "ApplovinAds";
	}

	@Override
	public final void init(final Entry context, final RewardCallback callback, final Properties properties) {
		super.init(context, callback, properties);
		AppLovinSdk.initializeSdk(context);
		this.incentivizedAd = AppLovinIncentivizedInterstitial.create(context);
		this.incentivizedAd.preload(this.loadListener);
	}

	@Override
	public final boolean isReady() {
		return this.incentivizedAd.isAdReadyToDisplay();
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onResume() {
	}

	@Override
	public final boolean show() {
		boolean result = false;
		if (this.incentivizedAd.isAdReadyToDisplay()) {
			// The null arguments are the reward and display listeners, which this network does not
			// use; rewards are reported through the playback listener instead.
			this.incentivizedAd.show(this.context, null, this.playbackListener, null, this.clickListener);
			result = true;
		}
		return result;
	}

	@Override
	public final void freeResources() {
		// super clears the callback, so listeners that fire afterwards find it null.
		super.freeResources();
		this.loadListener = null;
		this.incentivizedAd = null;
		this.loadListener = null;
		this.clickListener = null;
		this.playbackListener = null;
	}
}
