/*
 * Tests the signature check that reads package signatures from configs/anti_cheating.config.xml.
 * Each test marks the installed package as signed with INSTALLED and writes the listed signatures
 * into the config. It then sets killOnTamper and starts the game, and polls until either the
 * activity is finishing or Entry's flagEnabled turns true. The three cases show that the first
 * listed entry decides. A different first entry finishes the activity, INSTALLED first sets the
 * flag, and an empty list gives neither outcome.
 */
package com.fennorix.app.addin.anticheat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;

import cn.sellelin.littledog.GameRun;

import com.fennorix.app.entry.Entry;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatCheckerTest {
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		// killOnTamper is static, so it outlives this test instance; resetting it here keeps a
		// test's setting from reaching the next test in the same run.
		AntiCheatChecker.killOnTamper = false;
		run.finish();
	}

	static final String INSTALLED = "0a1b2c3d4e5f";

	// the installed package carries the signature INSTALLED (a plain certificate stand-in, no key is made)
	private void signPackage() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).signatures =
				new Signature[] {new Signature(INSTALLED)};
	}

	private boolean flag() throws Exception {
		// flagEnabled is reached by reflection with setAccessible, so its name must match Entry's
		// field exactly or getDeclaredField throws NoSuchFieldException.
		Field f = Entry.class.getDeclaredField("flagEnabled");
		f.setAccessible(true);
		return f.getBoolean(run.activity());
	}

	// starts the game with configs/anti_cheating.config.xml listing these signatures; waits for the check's thread
	private void start(String... signatures) throws Exception {
		signPackage();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Apps>");
		for (String s : signatures) {
			// Only the PackageName element carries the signature under test; every entry gets the
			// same Name.
			xml.append("<App><Name>game</Name><PackageName>").append(s).append("</PackageName></App>");
		}
		run.file("configs/anti_cheating.config.xml", xml.append("</Apps>").toString().getBytes(StandardCharsets.UTF_8));
		AntiCheatChecker.killOnTamper = true;
		run.script("function x() {}").start();
		// At most 100 rounds of 20 ms sleep plus one frame, about 2 s. The loop ends early as soon
		// as either outcome is seen, and for an empty config it runs the full 100 rounds.
		for (int i = 0; i < 100 && !run.activity().isFinishing() && !flag(); i++) {
			Thread.sleep(20);
			run.frames(1);
		}
	}

	@Test
	public void aDifferentSignatureInTheConfigEndsTheGame() throws Exception {
		start("3082deadbeef", INSTALLED);
		assertTrue(run.activity().isFinishing());
		assertFalse(flag());
	}

	@Test
	public void theInstalledSignatureFirstInTheConfigLetsTheGameRun() throws Exception {
		start(INSTALLED, "3082deadbeef");
		assertTrue(flag());
		assertFalse(run.activity().isFinishing());
	}

	@Test
	public void anEmptyConfigTurnsTheCheckOff() throws Exception {
		start();
		// Ten more frames after the loop check that no late outcome arrives once the check has
		// been turned off.
		run.frames(10);
		assertFalse(run.activity().isFinishing());
		assertFalse(flag());
	}
}
