/*
 * Rewarded-video network backed by the Vungle publisher singleton. init starts it with the
 * VUNGLE_APPID id, turns sound on, sets auto-rotating orientation on the global ad config and
 * registers the listener that reports rewards. show plays an ad only when the singleton reports
 * one playable. Pause and resume pass through to the singleton, and freeResources unregisters the
 * listeners and drops the reference.
 */
package com.fennorix.app.addin.billing.rewarded.networks;

import com.fennorix.app.addin.billing.rewarded.AdNetwork;
import com.fennorix.app.addin.billing.rewarded.RewardCallback;
import com.fennorix.app.entry.Entry;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.Orientation;
import com.vungle.publisher.VunglePub;

import java.util.Properties;

public class VungleNetwork extends AdNetwork {

	private EventListener eventListener;

	/**
	 * Taken at construction, but init must still run before show.
	 */
	private VunglePub vunglePub = VunglePub.getInstance();

	@Override
	public final boolean isReady() {
		return this.vunglePub.isAdPlayable();
	}

	@Override
	public final String getName() {
		return "VungleAds";
	}

	public VungleNetwork() {
        // Built here because BillingManager creates networks with newInstance before calling init.
        this.eventListener = new VungleEventListener(this);
	}

	@Override
	public final void init(final Entry context, final RewardCallback callback, final Properties properties) {
		super.init(context, callback, properties);
		final String appId = properties.getProperty("VUNGLE_APPID");
        this.vunglePub.init(context, appId);
		// Settings on the global config apply to every later playAd call.
		final AdConfig adConfig = this.vunglePub.getGlobalAdConfig();
		adConfig.setSoundEnabled(true);
		adConfig.setOrientation(Orientation.autoRotate);
		this.vunglePub.setEventListeners(this.eventListener);
	}

	@Override
	public final boolean show() {
		boolean result = false;

		if (isReady() == true) {
			vunglePub.playAd();
			this.context.logEvent("watchIncentivizedAd", new Object[]{"VungleAds"});
			result = true;
		}

		return result;
	}

	@Override
	public final void onPause() {
		this.vunglePub.onPause();
	}

	@Override
	public final void onResume() {
		this.vunglePub.onResume();
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		this.eventListener = null;
		// Listeners are cleared before the reference is dropped, since afterwards there is nothing
		// left to clear them through.
		this.vunglePub.clearEventListeners();
		this.vunglePub = null;
	}
}
