/*
 * Runs the splash activity under Robolectric and checks its install-then-hand-over path: data
 * written on the first start, the game activity started and the splash finished. It also covers a
 * failed install that hands over nothing, and the permission request. Written files are deleted
 * after each test.
 */
package cn.sellelin.littledog.copyassetsdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
	static final String GAME = "cn.sellelin.littledog.GameActivity";
	/**
	 * The app's data folder under Robolectric; the files directory, where config.bin lands, lies
	 * inside it.
	 */
	final File dataDir = new File("/data/data/cn.sellelin.littledog");

	@After
	public void removeWrittenFiles() {
		delete(dataDir);
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) for (File c : children) delete(c);
		f.delete();
	}

	/** Runs the splash until it hands over; returns the intent it started. */
	static Intent runUntilHandOver(SplashActivity activity) throws InterruptedException {
		// Up to 200 rounds of 100 ms looper time with a 20 ms real sleep between them, leaving the
		// install thread time to finish.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void firstRunInstallsDataThenHandsOverAndLaterRunsOnlyHandOver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = runUntilHandOver(first);
		assertNotNull(next);
		assertEquals(GAME, next.getComponent().getClassName());
		assertTrue(first.isFinishing());
		assertTrue(new File(dataDir, "files/config.bin").isFile());
		File ext = new File(Environment.getExternalStorageDirectory(), "Android/data/cn.sellelin.littledog/files/config.bin");
		assertTrue(ext.isFile());
		assertEquals(12, ext.length());

		// The external copy is not under dataDir and survives; the second start hands over without
		// writing config.bin again.
		delete(dataDir);
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next = runUntilHandOver(second);
		assertEquals(GAME, next.getComponent().getClassName());
		assertFalse(new File(dataDir, "files/config.bin").exists());
	}

	@Test
	public void aFailedInstallDoesNotHandOverAndIsDoneAgainOnTheNextStart() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		delete(dataDir); // what an earlier start installed
		dataDir.mkdirs();
		assertTrue("a file where the data's folder goes: writing fails", new File(dataDir, "files").createNewFile());
		SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The splash finishes on its own after the failure; only real sleeps run here, giving the
		// install thread time, since the looper is not idled in this loop.
		for (int i = 0; i < 200 && !first.isFinishing(); i++) {
			Thread.sleep(20);
		}
		// Idles two seconds of looper time so anything posted after the failure runs before the
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(first.isFinishing());
		assertNull(shadowOf(first).getNextStartedActivity());
		// The progress dialog must be closed too, not left over the finished splash.
		assertFalse(SUtils.m_ProgressDialog.isShowing());

		// Removing the blocking file lets the next start install and hand over normally.
		delete(dataDir);
		SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(GAME, runUntilHandOver(second).getComponent().getClassName());
		assertTrue(new File(dataDir, "files/config.bin").isFile());
	}

	@Test
	public void withoutPermissionItAsksFirst() {
		ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
		// Without the permission the splash requests it, which Robolectric records as a started
		// activity carrying the permission request action.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(c.get()).getNextStartedActivity().getAction());
		// Only one activity was started: the request, not the game.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		// denied for good: not asked again, the splash closes
		c.get().onRequestPermissionsResult(1, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				new int[] { PackageManager.PERMISSION_DENIED });
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		assertTrue(c.get().isFinishing());
	}
}
