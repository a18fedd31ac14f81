/*
 * Base class for billing add-ins. Subclasses must supply purchase; the other hooks and the static
 * helpers are no-ops or fixed answers that subclasses may override where they are not final.
 */
package com.fennorix.app.addin.billing;

import com.fennorix.core.event.EventCallback;
import com.fennorix.app.addin.AddinBase;
import com.fennorix.app.entry.Entry;

abstract public class BillingProvider extends AddinBase {

	public static boolean enabled = true;

	/**
	 * Returns its argument unchanged.
	 */
	public static Object passThrough(Object data) {
		return data;
	}

	public static void reset() {

	}

	public static boolean isSupported() {
		return true;
	}

	public static void init2() {
	}

	@Override
	public void init() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public final void onChanged(Object data) {
		//do nothing
	}

	/**
	 * By default this only shows the entry's exit dialog; subclasses may override it.
	 */
	public void consume(final Entry context) {
		context.showExitDialog();
	}

	abstract public void purchase(final String key, final String id, final String optional, final EventCallback callback, final int request, final Object param, final boolean consumable);

	/**
	 * By default every result is reported as handled.
	 */
	public boolean handleResult(final String methodName, final int request, final Object param, final EventCallback callback) {
		return true;
	}

	public boolean canPurchase() {
		return true;
	}
}
