/*
 * Registers the ads, rewarded-video and anti-cheat add-in classes with the entry, then supplies a
 * delegate whose lifecycle and event callbacks write to the Android log under the tag
 * GameActivity.
 */
package cn.sellelin.littledog;

import android.os.Bundle;
import android.util.Log;

import com.fennorix.app.addin.ads.AdsAddin;
import com.fennorix.app.addin.anticheat.AntiCheatChecker;
import com.fennorix.app.addin.billing.rewarded.RewardedVideoProvider;
import com.fennorix.app.entry.Entry;
import com.fennorix.app.entry.EntryDelegate;

import java.util.Arrays;

/**
 * The game activity: hands the add-ins to the entry, then starts the game.
 */
public class GameActivity extends Entry {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setAddinClasses(new Class[] { AdsAddin.class, RewardedVideoProvider.class, AntiCheatChecker.class });
		super.onCreate(savedInstanceState);
	}

	/** Reports the game's events and lifecycle to the log. */
	@Override
	protected EntryDelegate createDelegate(Entry entry) {
		return new EntryDelegate() {
			public Object filter(Object value) {
				// Every value passes through unchanged.
				return value;
			}

			public void pause() {
				Log.i("GameActivity", "pause");
			}

			public void logEvent(String event, Object... args) {
				// Arguments print as a bracketed list, e.g. event "win" with 3 and "a" logs "win
				// [3, a]".
				Log.i("GameActivity", event + " " + Arrays.toString(args));
			}

			public void resume() {
				Log.i("GameActivity", "resume");
			}

			public void destroy() {
				Log.i("GameActivity", "destroy");
			}
		};
	}
}
