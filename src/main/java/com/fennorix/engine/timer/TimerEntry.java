/*
 * Countdown timer that tracks its deadline as a start time plus a duration in milliseconds and,
 * when bound to a UI control, writes the remaining time to it as text in one of seven formats.
 * TimerManager.tick calls update again and again; update refreshes the label, reports expiry, and
 * then either restarts a repeating timer or stops a one-shot timer by zeroing startTime. save
 * writes the fields in the order that TimerPersistence.load reads them back.
 */
package com.fennorix.engine.timer;

import com.fennorix.base.control.Stoppable;
import com.fennorix.ui.action.Control;
import com.fennorix.io.storage.Saveable;

import java.io.DataOutputStream;

public final class TimerEntry implements Stoppable, Saveable {
	private int id;
	private int value;
	private boolean repeat;
	/**
	 * Total duration in milliseconds; addSeconds and setSeconds change it without touching
	 * startTime, so they move the deadline of a running timer.
	 */
	private long millis;
	private String key;
	/**
	 * Epoch milliseconds at which the current run began; 0 means stopped, which is what isStopped
	 * checks.
	 */
	private long startTime;
	private TimerListener listener;

	/**
	 * Index from 0 to 6 of the format picked in bindingControl; it stays at its previous value, 0
	 * at first, when a pattern matches none.
	 */
	private byte displayType;
	/**
	 * Whole seconds from startTime to the moment expiry was seen, passed to the listener; it can
	 * be larger than the duration when ticks arrive late.
	 */
	private int elapsedSeconds;
	private Control label;

	public TimerEntry(TimerManager factory, int id, int seconds, boolean repeat,
                      int value, long startTime, String listenerKey) {
		this.id = id;
		this.value = value;
		this.repeat = repeat;
		// Multiplying by 1000L widens to long first, so large second counts do not overflow int.
		this.millis = seconds * 1000L;
		this.key = listenerKey;
		// The listener is looked up by key through the manager's getResource, which creates and
		// caches one per key.
		this.listener = factory
				.getResource(listenerKey);
		this.startTime = startTime;
	}

	/**
	 * Returns 0 while running, 1 when a one-shot timer has expired and
	 * 2 when a repeating timer has expired and started over.
	 */
	public final byte update() {
		long delta = System.currentTimeMillis() - startTime;
		long remaining = millis - delta;
		// Remaining time is clamped at 0, so an overdue timer shows zero instead of a negative
		// count.
		if (remaining < 0L) {
			remaining = 0L;
		}
		if (isBinding()) {
			String progressText = null;
			int displaySeconds;
			switch (this.displayType) {
			case 0:
				// Seconds are truncated, so 1999 ms left shows as 1.
				progressText = String.valueOf((int) (remaining / 1000L));
				break;
			case 1:
				int seconds = (int) (remaining / 1000L);
				progressText = seconds < 10 ? "0" + String.valueOf(seconds)
						: String.valueOf(seconds);
				break;
			case 2:
				displaySeconds = (int) (remaining / 1000L);
				progressText = displaySeconds < 10 ? "00"
						+ String.valueOf(displaySeconds) : displaySeconds < 100 ? "0"
						+ String.valueOf(displaySeconds) : String.valueOf(displaySeconds);
				break;
			case 3:
				displaySeconds = (int) (remaining / 1000L);
				// This format pads nothing: 125 s gives "2:5".
				progressText = String.valueOf(displaySeconds / 60 + ":"
						+ displaySeconds % 60);
				break;
			case 4:
				displaySeconds = (int) (remaining / 1000L);
				// Minutes are not capped at 59: 125 s gives "02:05" and 6000 s gives "100:00".
				int minute = displaySeconds / 60;
				int second = displaySeconds % 60;
				String minuteString = minute < 10 ? "0" + minute + ":" : String
						.valueOf(minute) + ":";
				String secondString = second < 10 ? "0" + second : String
						.valueOf(second);
				progressText = minuteString + secondString;
				break;
			case 5:
				displaySeconds = (int) (remaining / 1000L);
				// For 3725 s the hour is 1, leaving 125 s, so the text is "1:2:5".
				int hour = displaySeconds / 3600;
				displaySeconds -= hour * 3600;
				progressText = String.valueOf(hour + ":" + displaySeconds / 60
						+ ":" + displaySeconds % 60);
				break;
			case 6:
				// Each part is padded to two digits: 3725 s gives "01:02:05".
				displaySeconds = (int) (remaining / 1000L);
				hour = displaySeconds / 3600;
				displaySeconds -= hour * 3600;
				minute = displaySeconds / 60;
				second = displaySeconds % 60;
				String hourString = hour < 10 ? "0" + hour + ":" : String
						.valueOf(hour) + ":";
				minuteString = minute < 10 ? hourString + "0" + minute + ":"
						: hourString + String.valueOf(minute) + ":";
				progressText = second < 10 ? minuteString + "0" + second
						: minuteString + String.valueOf(second);
			}
			// The text is set on every update while bound, even when it has not changed.
			this.label.setText(progressText);
		}
		if (remaining == 0L) {
			// Elapsed seconds are measured before startTime is reset below; the order matters
			// because both branches overwrite it.
			this.elapsedSeconds = (int) ((System.currentTimeMillis() - this.startTime) / 1000L);
			if (this.repeat) {
				// A repeating timer starts over from now, not from the missed deadline, so any
				// lateness between ticks is not carried forward.
				this.startTime = System.currentTimeMillis();
				return 2;
			}
			// Zeroing startTime stops the timer; tick skips it until restart is called.
			this.startTime = 0L;
			return 1;
		}
		return 0;
	}

	@Override
	public final void save(DataOutputStream os) {
		try {
			os.writeInt(this.id);
			os.writeInt(this.value);
			os.writeBoolean(this.repeat);
			os.writeInt((int) (this.millis / 1000L));
			os.writeLong(this.startTime);
			os.writeUTF(this.key);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public final void addSeconds(int seconds) {
		this.millis += seconds * 1000L;
	}

	public final void notifyListener() {
		if (this.listener != null) {
			this.listener.onTimerFired(this, this.elapsedSeconds);
		}
	}

	/**
	 * Patterns match without regard to case; an unknown pattern still binds the control but keeps
	 * the previous displayType.
	 */
	public final void bindingControl(Control control, String pattern) {
		this.label = control;
		if (pattern.equalsIgnoreCase("s")) {
			this.displayType = 0;
		} else if (pattern.equalsIgnoreCase("ss")) {
			this.displayType = 1;
		} else if (pattern.equalsIgnoreCase("sss")) {
			this.displayType = 2;
		} else if (pattern.equalsIgnoreCase("m:s")) {
			this.displayType = 3;
		} else if (pattern.equalsIgnoreCase("mm:ss")) {
			this.displayType = 4;
		} else if (pattern.equalsIgnoreCase("h:m:s")) {
			this.displayType = 5;
		} else if (pattern.equalsIgnoreCase("hh:mm:ss")) {
			this.displayType = 6;
		}
	}

	public final int getId() {
		return this.id;
	}

	/**
	 * Computes the same clamped remaining time as update, with no side effects; for a stopped
	 * timer startTime is 0, so the time passed is huge and the result is 0.
	 */
	public final int getSeconds() {
		long delta = System.currentTimeMillis() - this.startTime;
		long remaining = this.millis - delta;
		if (remaining < 0L) {
			remaining = 0L;
		}
		return (int) (remaining / 1000L);
	}

	public final int getValue() {
		return this.value;
	}

	/**
	 * Text is written only when a control is set and that control reports itself created.
	 */
	public final boolean isBinding() {
		return (this.label != null) && (this.label.isCreated());
	}

	public final boolean isStopped() {
		return this.startTime == 0L;
	}

	@Override
	public final void freeResources() {
		// A freed timer reads as stopped with id -1; key, label and repeat keep their values.
		this.id = -1;
		this.value = 0;
		this.millis = 0L;
		this.startTime = 0L;
		this.listener = null;
	}

	public final void restart() {
		// Starts a new run of the full duration from now, which also restarts a stopped one-shot
		// timer.
		this.startTime = System.currentTimeMillis();
	}

	public final void setSeconds(int seconds) {
		this.millis = seconds * 1000L;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	// Rethrows checked exceptions unchanged without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
