/*
 * Forwards the end of a Vungle ad to the owner network's reward callback, passing the ad's own
 * result flag; the other Vungle events are ignored.
 */
package com.fennorix.app.addin.billing.rewarded.networks;

import com.vungle.publisher.EventListener;

final class VungleEventListener implements EventListener {
	final VungleNetwork owner;

	VungleEventListener(final VungleNetwork owner) {
		this.owner = owner;
	}

	@Override
	public final void onAdEnd(boolean result, boolean watched) {
        // The callback is null after freeResources, so events that arrive then are dropped.
        if (this.owner.callback != null) {
            this.owner.callback.onResult(result);
        }
	}

	@Override
	public final void onAdStart() {
	}

	@Override
	public final void onAdUnavailable(final String reason) {
	}

	@Override
	public final void onAdPlayableChanged(final boolean playable) {
	}

	@Override
	public final void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
	}
}
