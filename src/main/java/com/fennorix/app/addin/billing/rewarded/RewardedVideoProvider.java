package com.fennorix.app.addin.billing.rewarded;

import android.content.Intent;

import com.fennorix.app.addin.billing.BillingProvider;
import com.fennorix.app.addin.billing.PurchaseRequest;
import com.fennorix.app.entry.ActivityResultListener;
import com.fennorix.app.entry.Entry;
import com.fennorix.core.event.EventCallback;
import com.fennorix.platform.io.AppPaths;

import java.io.InputStream;
import java.util.Properties;

// the billing add-in: an item is "paid" by watching a rewarded video (Unity/AppLovin/Vungle through
// BillingManager); the script's callback learns whether the reward was earned
public class RewardedVideoProvider extends BillingProvider implements RewardCallback, ActivityResultListener {

	private BillingManager manager;
	private PurchaseRequest pending;
	private Properties props;

	@Override
	public void setEntry(final Entry entry) {
		super.setEntry(entry);
		this.props = new Properties();
		// A missing or unreadable ads config is only logged. The networks then get an empty set of
		// properties.
		try {
			final InputStream in = AppPaths.openFile("configs/", "ads.config.xml");
			this.props.load(in);
			in.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// release() removes this listener again.
		entry.setActivityResultListener(this);
	}

	// the networks are made once every add-in exists (BillingManager looks up the ads add-in)
	private BillingManager getManager() {
		if (this.manager == null) {
			this.manager = new BillingManager(this.entry, this, this.props);
		}
		return this.manager;
	}

	// called at the activity's start
	@Override
	public void init() {
		getManager().onStart();
	}

	// called at the activity's stop
	@Override
	public void onShow() {
		getManager().onStop();
	}

	// called once the game's view is up
	@Override
	public void onHide() {
		getManager();
	}

	@Override
	public void onPause() {
		getManager().pauseAll();
	}

	@Override
	public void onResume() {
		getManager().resumeAll();
	}

	@Override
	public void purchase(final String key, final String id, final String optional, final EventCallback callback, final int request, final Object param, final boolean consumable) {
		// Only key, callback and request reach the video; id, optional, param and consumable are
		// ignored.
		watch(key, callback, request);
	}

	@Override
	public boolean handleResult(final String methodName, final int request, final Object param, final EventCallback callback) {
		// The method name stands in for the key that is sent back to the callback.
		return watch(methodName, callback, request);
	}

	@Override
	public boolean canPurchase() {
		return getManager().isAvailable();
	}

	// shows a rewarded video for the request; when none can be shown the callback hears "not earned" at once
	private boolean watch(final String keys, final EventCallback callback, final int requestCode) {
		final PurchaseRequest req = new PurchaseRequest();
		req.keys = keys;
		req.handler = callback;
		req.requestCode = requestCode;
		// Only one request is pending at a time. A new request replaces an earlier one, and the
		// earlier callback then never hears a result.
		this.pending = req;
		if (getManager().showRewardedAd()) {
			return true;
		}
		// Cleared before calling back, so a later onResult from the network finds nothing to
		// report.
		this.pending = null;
		if (req.handler != null) {
			req.handler.onResult(req.requestCode, false, req.keys);
		}
		return false;
	}

	// from the video network: whether the video was watched to the end
	@Override
	public void onResult(final boolean result) {
		// Taken and cleared first, so a second result for the same video reaches the callback only
		// once.
		final PurchaseRequest req = this.pending;
		this.pending = null;
		if (req != null && req.handler != null) {
			req.handler.onResult(req.requestCode, result, req.keys);
		}
	}

	@Override
	public void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		this.entry.forwardActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPrefix() {
		return null;
	}

	@Override
	public void release() {
		// This can run before setEntry ever did, so the entry may still be null.
		if (this.entry != null) {
			this.entry.setActivityResultListener(null);
		}
		if (this.manager != null) {
			this.manager.freeResources();
			this.manager = null;
		}
		this.pending = null;
		this.props = null;
	}
}
