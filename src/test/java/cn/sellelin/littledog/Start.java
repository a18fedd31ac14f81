/*
 * Boots the app as a launcher would under Robolectric: starts the launcher activity, idles the
 * main looper until that activity starts another, and follows up to five such hand-overs. After
 * each step it prints the Android log and, for the game activity, reports the engine's systems,
 * the frame count and the effect of a tap on the game view.
 */
package cn.sellelin.littledog;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.scene.ScriptSystem;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The host: starts the manifest's launcher activity under Robolectric, drives the main looper, follows the hand-over
 * and prints what the program does. Run by the README's start command; not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The splash asks for this permission first; granting it up front lets it go straight on.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity activity = start(launcher.activityInfo.name, main);
		for (int hop = 0; hop < 5 && activity != null; hop++) {
			Intent next = null;
			// Waits up to 100 rounds of 100 ms looper time, each followed by a 20 ms real sleep,
			// so work on background threads can finish before the next check.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
				if (next == null) Thread.sleep(20);
			}
			print();
			if (activity instanceof GameActivity) report();
			// No further activity was started within the wait, so the chain ends here.
			if (next == null) break;
			System.out.println("[host] hand-over to " + next.getComponent().getClassName());
			activity = start(next.getComponent().getClassName(), next);
		}
	}

	/** What the running engine reports: its systems, frames painted, the game form, and a touch sent to the view. */
	private static void report() {
		ScriptSystem engine = ScriptSystem.getInstance();
		StringBuilder systems = new StringBuilder();
		// Lists indices 0 to 15 as index=class name, or a dash when nothing is registered at that
		// index.
		for (int i = 0; i < 16; i++) {
			systems.append(i == 0 ? "" : ", ").append(i).append('=').append(engine.getAddin(i) == null ? "-" : engine.getAddin(i).getClass().getSimpleName());
		}
		System.out.println("[host] engine " + engine.getVersion() + ", systems: " + systems);
		System.out.println("[host] frames painted: " + engine.getRuntime() + ", game form shown: " + (engine.getGameForm() != null));
		View view = (View) com.badlogic.gdx.h.b;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart, then an idle so the input reaches the
		// game before the UI is read.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		UiManager ui = (UiManager) engine.getAddin(2);
		System.out.println("[host] touch (100,100) sent to the game view; UI forms open: " + ui.getForms().size()
				+ ", active form: " + ui.getActiveForm() + "; frames painted: " + engine.getRuntime());
		print();
	}

	private static Activity start(String className, Intent intent) throws Exception {
		System.out.println("[host] starting " + className);
		Class<? extends Activity> type = Class.forName(className).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("[host] started " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		return activity;
	}

	private static void print() {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			System.out.println("[log " + item.tag + "] " + item.msg);
		}
		// Clearing the log keeps each print to the lines logged since the previous one.
		ShadowLog.clear();
	}
}
