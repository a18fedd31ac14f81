/*
 * Record store for all timers under the key ".timer": save writes a count followed by each timer's
 * own fields, and load reads the same layout back and registers each timer through
 * TimerManager.addTimer. initialize first clears every existing timer, so the loaded timers
 * replace the old ones instead of merging with them.
 */
package com.fennorix.engine.timer;

import com.fennorix.engine.record.RecordStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Map;

public final class TimerPersistence extends RecordStore {
	@Override
	public final void load(DataInputStream is) {
		try {
			int count = is.readInt();

			TimerManager factory = TimerManager.getInstance();
			for (int i = 0; i < count; i++) {
				int id = is.readInt();
				int value = is.readInt();
				boolean repeat = is.readBoolean();
				int seconds = is.readInt();
				long startTime = is.readLong();
				String key = is.readUTF();
				// addTimer keeps an existing timer with the same id, so when an id appears twice
				// in the record the first entry wins.
				factory.addTimer(id, seconds, repeat, value, startTime, key);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final void save(DataOutputStream os) {
		try {
			Map timers = TimerManager.getInstance().getTimers();
			// The count must equal the number of entries written after it, because load reads
			// exactly that many.
			os.writeInt(timers.size());

			for (Object o : timers.entrySet()) {
				TimerEntry timer = (TimerEntry) ((Map.Entry) o).getValue();
				timer.save(os);
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final void initialize() {
		TimerManager.getInstance().clearAll();
		super.initialize();
	}

	@Override
	protected final String getRecordKey() {
		return ".timer";
	}

	// Rethrows checked exceptions unchanged without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
