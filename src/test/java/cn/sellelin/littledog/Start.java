package cn.sellelin.littledog;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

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
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(main, 0).get(0);
		Activity activity = start(launcher.activityInfo.name, main);
		for (int hop = 0; hop < 5 && activity != null; hop++) {
			Intent next = null;
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				next = shadowOf(activity).getNextStartedActivity();
				if (next == null) Thread.sleep(20);
			}
			print();
			if (next == null) break;
			System.out.println("[host] hand-over to " + next.getComponent().getClassName());
			activity = start(next.getComponent().getClassName(), next);
		}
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
		ShadowLog.clear();
	}
}
