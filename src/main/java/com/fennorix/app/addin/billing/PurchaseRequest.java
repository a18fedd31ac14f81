/*
 * Plain holder for one purchase request's callback, identifiers, payload and request code, with no
 * behavior of its own.
 */
package com.fennorix.app.addin.billing;

import com.fennorix.core.event.EventCallback;

public final class PurchaseRequest {
	public EventCallback handler;
	public String setId;
	public String ct;
	public String keys;

	public Object payload;
	public int requestCode;
}
