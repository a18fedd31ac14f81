/*
 * Receives the outcome that a rewarded-ad network reports when its ad ends.
 */
package com.fennorix.app.addin.billing.rewarded;

public interface RewardCallback {
	void onResult(boolean result);
}
