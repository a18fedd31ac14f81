// Stand-in for the AppLovin SDK (outside code): no interstitial is ready until a test calls
// makeAdAvailable(); show() then displays it once (nothing is drawn) and counts it.
package com.applovin.adview;

import android.content.Context;

public class AppLovinInterstitialAd {
	private static boolean ready;
	private static int shownCount;

	/** Test call: an interstitial becomes ready. */
	public static void makeAdAvailable() {
		ready = true;
	}

	/** How many interstitials were shown, for tests. */
	public static int getShownCount() {
		return shownCount;
	}

	public static boolean isAdReadyToDisplay(Context context) {
		return ready;
	}

	public static void show(Context context) {
		if (ready) {
			ready = false;
			shownCount++;
		}
	}
}
