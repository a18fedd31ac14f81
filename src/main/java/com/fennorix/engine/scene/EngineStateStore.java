/*
 * Record store that persists a single value, the engine's runtime, as one long under the key
 * returned by getRecordKey; both load and save print that value.
 */
package com.fennorix.engine.scene;

import com.fennorix.engine.record.RecordStore;

import java.io.DataInputStream;
import java.io.DataOutputStream;

final class EngineStateStore extends RecordStore {
	@Override
	public final void load(DataInputStream is) {
		try {
			this.engine.runtime = is.readLong();
			System.out.println("read runtime = " + this.engine.runtime);
		} catch (Throwable thrown) {
			// An IOException from readLong reaches the caller as it is, even though load declares
			// no checked exceptions.
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public final void save(DataOutputStream os) {
		try {
			// save writes exactly the eight bytes that load reads back, so the two methods must
			// change together.
			os.writeLong(this.engine.runtime);
			System.out.println("write runtime = " + this.engine.runtime);
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	EngineStateStore(GameEngine engine) {
		this.owner = engine;
	}

	@Override
	protected final String getRecordKey() {
		return ".v0001.engine";
	}

	// Rethrows checked exceptions unchanged without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	final GameEngine owner;
}
