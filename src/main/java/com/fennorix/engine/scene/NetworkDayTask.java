/*
 * Worker-thread task that reads the time from NetworkClock and reports the start of that day, in
 * local time, to a script callback.
 */
package com.fennorix.engine.scene;

import com.fennorix.core.view.ViewConfig;
import com.fennorix.core.net.NetworkClock;

import java.util.Calendar;

final class NetworkDayTask implements Runnable {
	@Override
	public final void run() {
		long now = NetworkClock.currentMillis();
		Calendar nowDay = Calendar.getInstance(); // the start of the local day, as getDay reads it
		// Unlike LocalDayTask, the calendar is first moved to the network time, so the day comes
		// from the network clock and not from the device clock.
		nowDay.setTimeInMillis(now);
		nowDay.set(nowDay.get(Calendar.YEAR), nowDay.get(Calendar.MONTH), nowDay.get(Calendar.DATE), 0, 0, 0);
		nowDay.set(Calendar.MILLISECOND, 0);
		this.callback.setTime(now == 0L ? 0L : nowDay.getTimeInMillis()); // 0: no network time
	}

	NetworkDayTask(ScriptSystem system, ViewConfig callback) {
		this.owner = system;

		this.callback = callback;
	}

	final ScriptSystem owner;
	final ViewConfig callback;
}
