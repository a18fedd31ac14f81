/*
 * Drives the script engine's platform calls on the running game activity: sharing, opening URLs,
 * message and input dialogs, sensor callbacks, exit handling and third-party interfaces. The tests
 * then check what Android received through Robolectric shadows: started intents, shown dialogs and
 * registered sensor listeners. Script callbacks run on game frames, so each check waits for
 * run.frames before reading script variables.
 */
package com.fennorix.engine.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.sellelin.littledog.GameRun;

import com.fennorix.app.entry.ViewIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The script's platform services on the running game activity, checked at what Android was asked. */
@RunWith(RobolectricTestRunner.class)
public class PlatformServicesTest {
	/**
	 * Each test method gets its own instance, and so its own run.
	 */
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		// Runs even when a test fails, so no activity is left running.
		run.finish();
	}

	private Intent started() {
		// Each call takes the next intent from Robolectric's queue, so the tests must read intents
		// in the order they were started.
		return shadowOf(run.activity()).getNextStartedActivity();
	}

	/** Clicks a button of the dialog shown last and lets the frames after it run. */
	private void click(int which) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Checking that the dialog is showing before the click ensures the click lands on the
		// dialog this call expects.
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		run.frames(2);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareAndOpenUrlStartTheActivitiesAndroidWasAskedFor() throws Exception {
		run.start();
		// The store page for this package. Share text ends with it, and "[rate]" opens it.
		String store = "https://play.google.com/store/apps/details?id=" + run.activity().getPackageName();
		run.engine().share();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Without text, share wraps a plain-text SEND intent in a chooser, and the text ends with
		// " - " plus the store URL.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" - " + store));
		run.engine().share("Top score 9");
		send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		// With text, the message starts with that text, a space and a newline, and still ends with
		// the store URL.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Top score 9 \n"));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));

		run.engine().show("http://localhost/news");
		Intent view = started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/news", view.getDataString());
		// The "[systemBrowser]" prefix is stripped before the URL is opened.
		run.engine().show("[systemBrowser]http://localhost/help");
		assertEquals("http://localhost/help", started().getDataString());
		run.engine().show("[rate]");
		assertEquals(store, started().getDataString());
	}

	@Test
	public void messageBoxShowsTitleAndTextAndHandsTheChoiceToTheScript() throws Exception {
		run.script("var choice = 'none';\nfunction onChoice(c) { choice = '' + c; }\n").start();
		run.engine().showMessageBox("Title", "Save the game?", "onChoice");
		run.frames(1);
		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Title", shown.getTitle().toString());
		assertEquals("Save the game?", shown.getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// The positive button reaches the callback as 0 and the negative button as 1.
		assertEquals("0", run.js("choice"));
		run.engine().showMessageBox("Title", "Again?", "onChoice");
		run.frames(1);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1", run.js("choice"));
	}

	@Test
	public void inputDialogHandsTheTextOrTheCancelToTheScript() throws Exception {
		run.script("var got = 'none';\nfunction onInput(ok, text) { got = ok + ':' + text; }\n").start();
		run.engine().showInputDialog("Your name", "Tom", "onInput");
		run.frames(1);
		ShadowAlertDialog shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Your name", shown.getTitle().toString());
		EditText input = (EditText) shown.getView();
		assertEquals("Tom", input.getText().toString());
		input.setText("Jerry");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("true:Jerry", run.js("got"));

		run.engine().showInputDialog("Your name", "", "onInput");
		run.frames(1);
		click(DialogInterface.BUTTON_NEGATIVE);
		// On cancel the callback gets false and a null text, which the script turns into "null".
		assertEquals("false:null", run.js("got"));
	}

	@Test
	public void sensorValuesReachTheScriptWhileTheActivityRuns() throws Exception {
		run.script("var sensed = 'none';\nfunction onTilt(type, v) { sensed = type + ':' + v[0]; }\n"
				+ "function onTilt2(type, v) { sensed = 'second ' + v[1]; }\n").start();
		SensorManager manager = (SensorManager) run.activity().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager sensors = shadowOf(manager);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);

		run.engine().setSensorEventListener(Sensor.TYPE_ACCELEROMETER, "onTilt");
		assertEquals(1, sensors.getListeners().size());
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 1.5f, 2, 3 }).build());
		run.frames(1);
		// Type 1 is Sensor.TYPE_ACCELEROMETER, and 1.5 is the event's first value.
		assertEquals("1:1.5", run.js("sensed"));

		// a new callback for the same sensor replaces the old one
		run.engine().setSensorEventListener(Sensor.TYPE_ACCELEROMETER, "onTilt2");
		// Registering a second callback for the same sensor keeps a single listener.
		assertEquals(1, sensors.getListeners().size());
		sensors.sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 4, 5, 6 }).build());
		run.frames(1);
		assertEquals("second 5", run.js("sensed"));

		// no sensor events while paused; they come back on resume
		run.controller.pause();
		// Pausing unregisters the listener, and resuming registers it again.
		assertTrue(sensors.getListeners().isEmpty());
		run.controller.resume();
		assertEquals(1, sensors.getListeners().size());
	}

	@Test
	public void exitGoesToTheScriptCallbackOrElseToAConfirmDialog() throws Exception {
		run.script("var exits = 0;\nfunction onExit(arg) { exits++; }\nfunction other(arg) { exits += 100; }\n"
				+ "engine.setExitGameCallback('onExit');\nengine.setExitGameCallback('other');\n").start();
		// the first callback stays
		run.engine().exitGameMessageBox();
		run.frames(1);
		// The count is 1, not 101, so the second setExitGameCallback did not replace the first. No
		// dialog is shown.
		assertEquals(1, ((Number) run.js("exits")).intValue());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(run.activity().isFinishing());

		run.engine().setExitGameCallback(null);
		run.engine().exitGameMessageBox();
		run.frames(1);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(run.activity().isFinishing());
		run.engine().exitGameMessageBox();
		run.frames(1);
		click(DialogInterface.BUTTON_POSITIVE);
		// Only the positive button of the confirm dialog finishes the activity. The cleared
		// callback is not called, so exits stays 1.
		assertTrue(run.activity().isFinishing());
		assertEquals(1, ((Number) run.js("exits")).intValue());
	}

	@Test
	public void thirdpartyCallsGoToTheAddinOfTheirPrefixAndPluginStartsAreQueued() throws Exception {
		// The ad config with a banner unit id makes the game add a visible banner as the first
		// child of the panel container.
		run.file("configs/ads.config.xml", "admob_banner_ad_unit_id=banner-1\n".getBytes("UTF-8")).start();
		View banner = ((ViewGroup) run.activity().findViewById(ViewIds.panelContainer)).getChildAt(0);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// as hs_main calls it
		assertNull(run.js("engine.invokeThirdpartyInterface('Ad_bannerVisible', false)"));
		run.frames(1);
		assertEquals(View.GONE, banner.getVisibility());
		run.engine().invokeThirdpartyInterface("Ad_bannerVisible", true);
		run.frames(1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// no add-in has the prefix: nothing answers
		assertNull(run.engine().invokeThirdpartyInterface("Pay_buy", "gold"));

		// a plugin package is loaded on the main loop; one that cannot load leaves the game running
		String path = run.activity().getFilesDir() + "/plugin.apk";
		// No file is written at this path. The call still returns TRUE, and the game keeps running
		// frames afterwards.
		assertEquals(Boolean.TRUE, run.activity().invokeFunctionForThirdparty(path, "level", 3));
		long before = run.engine().getRuntime();
		run.frames(3);
		assertTrue(run.engine().getRuntime() > before);
		assertFalse(run.activity().isFinishing());
	}
}
