/*
 * Worker-thread task that reports midnight of the current local day, in epoch milliseconds, to a
 * script callback through setTime.
 */
package com.fennorix.engine.scene;

import com.fennorix.core.view.ViewConfig;

import java.util.Calendar;

final class LocalDayTask implements Runnable {
	@Override
	public final void run() {
		Calendar nowDay = Calendar.getInstance(); // the start of the local day, as getDay reads it
		nowDay.set(nowDay.get(Calendar.YEAR), nowDay.get(Calendar.MONTH), nowDay.get(Calendar.DATE), 0, 0, 0);
		// The six-field set leaves milliseconds untouched, so they are zeroed here; otherwise the
		// result would keep the current millisecond.
		nowDay.set(Calendar.MILLISECOND, 0);
		this.callback.setTime(nowDay.getTimeInMillis());
	}

	LocalDayTask(ScriptSystem system, ViewConfig callback) {
		this.owner = system;

		this.callback = callback;
	}

	final ScriptSystem owner;
	final ViewConfig callback;
}
