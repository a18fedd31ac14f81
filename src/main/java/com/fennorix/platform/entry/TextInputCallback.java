/*
 * Adapts a text-input result to a ResultCallback. The no-argument override reports false with
 * null, the string override reports true with the text, and a null callback is ignored.
 */
package com.fennorix.platform.entry;

import com.fennorix.api.device.ResultCallback;
import com.badlogic.gdx.n;

final class TextInputCallback implements n {
	final Application application;
	final ResultCallback callback;

	TextInputCallback(Application app, ResultCallback resultCallback) {
		application = app;
		callback = resultCallback;
	}

	@Override
	public final void a() {
		if (callback != null) {
			callback.onResult(false, null);
		}
	}

	@Override
	public final void a(String result) {
		if (callback != null) {
			callback.onResult(true, result);
		}
	}
}
