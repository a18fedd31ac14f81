/*
 * Base for the rewarded-video networks that BillingManager creates and drives. init stores the
 * entry and the reward callback that subclasses report results through, and freeResources clears
 * both. Subclasses call super in both methods.
 */
package com.fennorix.app.addin.billing.rewarded;

import com.fennorix.base.control.Stoppable;
import com.fennorix.app.entry.Entry;

import java.util.Properties;

abstract public class AdNetwork implements Stoppable {

	protected Entry context;
	/**
	 * Public so the listener classes can report rewards; it is null after freeResources, so they
	 * check it first.
	 */
	public RewardCallback callback;

	public abstract void onPause();

	public abstract void onResume();

	public abstract String getName();

	public void init(final Entry context, final RewardCallback callback, final Properties properties) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void freeResources() {
		this.context = null;
		this.callback = null;
	}

	public abstract boolean isReady();

	public abstract boolean show();
}
