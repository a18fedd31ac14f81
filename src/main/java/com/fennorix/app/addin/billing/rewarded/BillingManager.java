/*
 * Owns one instance of each rewarded-video network and picks which one to use. The constructor
 * creates the Unity, AppLovin and Vungle networks reflectively, in that order, and initializes
 * each with the same callback and properties. isAvailable and showRewardedAd walk the incentivized
 * ad names listed by the active ad manager, in listed order, or all networks in construction order
 * when there is no manager. Both stop at the first network that is ready or shows an ad. Pause,
 * resume and freeResources are passed to every network that was created.
 */
package com.fennorix.app.addin.billing.rewarded;

import com.fennorix.base.control.Stoppable;
import com.fennorix.app.addin.ads.AdManager;
import com.fennorix.app.addin.ads.AdsAddin;
import com.fennorix.app.addin.billing.rewarded.networks.ApplovinNetwork;
import com.fennorix.app.addin.billing.rewarded.networks.UnityNetwork;
import com.fennorix.app.addin.billing.rewarded.networks.VungleNetwork;
import com.fennorix.app.entry.Entry;

import java.util.Properties;

public final class BillingManager implements Stoppable {

	private AdNetwork[] providers;
	private Entry context;
	private AdsAddin adsService;

	public BillingManager(final Entry context, final RewardCallback callback, final Properties properties) {
		this.context = context;

		// This order sets the fallback priority used when no ad manager lists names.
		final Class[] classes = new Class[]{
				UnityNetwork.class,
				ApplovinNetwork.class,
				VungleNetwork.class};

		this.providers = new AdNetwork[classes.length];

		for (int i = 0; i < this.providers.length; i++) {
			try {
				// A network whose construction or init throws stays null in the array, and every
				// loop skips null slots.
				final AdNetwork network = (AdNetwork) classes[i].newInstance();
				network.init(context, callback, properties);
				this.providers[i] = network;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Used only to look up the active ad manager's configured network names.
		this.adsService = (AdsAddin) context.getAddin(AdsAddin.class);
	}

	/**
	 * Matches each network's getName, such as "UnityAds", "ApplovinAds" or "VungleAds"; a name
	 * that matches no network returns null, and callers skip it.
	 */
	private AdNetwork findProvider(final String ad) {
		int i = 0;
		while (i < this.providers.length) {
			if (this.providers[i] != null && this.providers[i].getName().equals(ad)) {
				return this.providers[i];
			}

			i++;
		}
		return null;
	}

	private String[] getConfiguredNetworks() {
		final AdManager am = adsService.getActiveManager();
		return am != null ? am.getIncentivizedAdNames() : null;
	}

	public final boolean isAvailable() {
		boolean result = false;
		final String[] configured = getConfiguredNetworks();

		// For example, configured {"VungleAds","UnityAds"} checks Vungle first, then Unity. An
		// empty array returns false without falling back to all networks.
		if (configured != null) {
			for (int index = 0; index < configured.length; index++) {
				final AdNetwork ad = findProvider(configured[index]);
				if (ad != null && ad.isReady()) {
					result = true;
					break;
				}
			}
		} else {
			for (int i = 0; i < this.providers.length; i++) {
				if (this.providers[i] != null && this.providers[i].isReady()) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public final boolean showRewardedAd() {
		boolean result = false;
		final String[] configured = getConfiguredNetworks();

		if (configured != null) {
			for (int index = 0; index < configured.length; index++) {
				final AdNetwork ad = findProvider(configured[index]);
				// show returns false when the network is not ready, so the loop moves on to the
				// next configured name.
				if (ad != null && ad.show()) {
					result = true;
					break;
				}
			}
		} else {
			for (int i = 0; i < this.providers.length; i++) {
				if (this.providers[i] != null && this.providers[i].show()) {
					result = true;
					break;
				}
			}
		}

		// Only the no-ad case is logged here; the Unity and Vungle networks log their own
		// successful shows.
		if (result == false) {
			this.context.logEvent("watchIncentivizedAd", new Object[]{"noAd"});
		}
		return result;
	}

	public final void onStart() {
		for (int i = 0; i < this.providers.length; i++) {
			if (this.providers[i] != null) {
				// networks have no start hook
			}
		}
	}

	public final void onStop() {
		for (int i = 0; i < this.providers.length; i++) {
			if (this.providers[i] != null) {
				// networks have no stop hook
			}
		}
	}

	public final void pauseAll() {
		for (int i = 0; i < this.providers.length; i++) {
			if (this.providers[i] != null) {
				this.providers[i].onPause();
			}
		}
	}

	public final void resumeAll() {
		for (int i = 0; i < this.providers.length; i++) {
			if (this.providers[i] != null) {
				this.providers[i].onResume();
			}
		}
	}

	@Override
	public final void freeResources() {
		this.adsService = null;
		for (int i = 0; i < this.providers.length; i++) {
			if (this.providers[i] != null) {
				this.providers[i].freeResources();
				this.providers[i] = null;
			}
		}
		this.providers = null;
	}
}
