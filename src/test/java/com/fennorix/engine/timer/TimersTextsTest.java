/*
 * Drives a whole game through GameRun under Robolectric and checks script-facing engine features
 * end to end. These cover timers created from script and how they persist per archive and across a
 * restart, a timer bound to a label, text lookup through the translation files, the path table,
 * the day start from the device and from a server, a guide step, and sound and music volume. Each
 * test first registers files with run.file and a script with run.script, then calls start. It
 * drives frames with run.frames or framesUntil and reads state back through run.js or by
 * reflection. Tests that check persistence finish the run themselves and start a second GameRun
 * that reads what the first one wrote.
 */
package com.fennorix.engine.timer;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.resource.AudioHandle;

import gameserver.GameServer;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Timers with script callbacks, texts and translation, paths, audio through the script API. */
@RunWith(RobolectricTestRunner.class)
public class TimersTextsTest {
	/**
	 * JUnit makes a new instance of the class for every test method, so each test gets its own
	 * game.
	 */
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		run.finish();
	}

	/** Runs frames until the script expression is true (timers run on the clock: at most ~5 s). */
	boolean framesUntil(String condition) {
		// The 300-frame bound stands for the comment's ~5 s, which is about 60 frames a second of
		// game clock. The condition is checked before each frame, so a condition that is already
		// true costs no frame.
		for (int i = 0; i < 300; i++) {
			// Boolean.TRUE.equals counts a null or non-boolean script result as false instead of
			// throwing.
			if (Boolean.TRUE.equals(run.js(condition))) {
				return true;
			}
			run.frames(1);
		}
		// Callers assert on this result, so a timeout fails the test instead of hanging it.
		return false;
	}

	@Test
	public void timerSetFromScriptFiresItsCallbackAndIsKeptPerArchive() throws Exception {
		// Each entry is "id:seconds", so assertions see both which timer fired and the argument it
		// passed.
		run.script("var fired = [];\n"
				+ "function onTimer(timer, seconds) { fired.push(timer.getId() + ':' + seconds); }\n").start();
		ScriptSystem engine = run.engine();
		// Timer 7 runs for one second and timer 8 for three, both with false as the third
		// argument; the repeating test passes true there. The value 42 on timer 8 shows whether
		// values survive the archive switch.
		run.js("var once = engine.getTimerAddin().create(7, 1, false, 'onTimer');\n"
				+ "var kept = engine.getTimerAddin().create(8, 3, false, 'onTimer'); kept.setValue(42);");
		// Three frames are far short of one second, so nothing may have fired yet.
		run.frames(3);
		assertEquals("not before its second", "", run.js("fired.join()"));
		assertTrue(framesUntil("fired.length > 0"));
		// Only timer 7 has fired, because timer 8 needs three seconds and framesUntil stops at the
		// first entry.
		assertEquals("7:1", run.js("fired.join()"));
		assertTrue("a one-shot timer stops", engine.getTimerAddin().getTimer(7).isStopped());

		// save writes archive 0's timers before the switch to archive 3, which starts with no
		// timers.
		run.js("engine.getTimerAddin().save(); engine.setGameArchiveRecordID(3);");
		assertNull("another archive has no timers", engine.getTimerAddin().getTimer(8));
		// Timer 9 is made while archive 3 is current, so it is absent once archive 0's timers are
		// loaded back.
		run.js("engine.getTimerAddin().create(9, 1, false, 'onTimer'); engine.setGameArchiveRecordID(0);");
		assertNull(engine.getTimerAddin().getTimer(9));
		TimerEntry kept = engine.getTimerAddin().getTimer(8);
		assertNotNull("back to archive 0: its timers are loaded again", kept);
		assertEquals(42, kept.getValue());
		// No callback ran during the archive switches.
		assertEquals("7:1", run.js("fired.join()"));
		assertTrue("the loaded timer runs on and calls its script function", framesUntil("fired.length > 1"));
		// The pattern accepts 3 or 4 seconds for timer 8, depending on where the frame boundary
		// falls once it runs on after the reload.
		assertTrue(String.valueOf(run.js("fired.join()")).matches("7:1,8:[34]"));

		// A 600-second timer cannot fire during the test, so only its stored value is checked
		// after the restart.
		run.js("engine.getTimerAddin().create(10, 600, false, 'onTimer').setValue(5)");
		run.finish(); // the game closes: its timers are written, and the next start reads them
		GameRun again = new GameRun();
		again.start();
		try {
			assertEquals(5, again.engine().getTimerAddin().getTimer(10).getValue());
			// Timer 8 is restored as well, and it is stopped because it fired as a one-shot before
			// the restart.
			assertTrue(again.engine().getTimerAddin().getTimer(8).isStopped());
		} finally {
			again.finish();
		}
	}

	@Test
	public void repeatingTimerStartsOverAndABoundLabelCountsDown() throws Exception {
		run.script("var ticks = [];\n"
				+ "function onTick(timer, seconds) { ticks.push(seconds); }\n"
				+ "function bind(label) { engine.getTimerAddin().create(4, 3725, false, 'onTick').bindingControl(label, 'hh:mm:ss'); }\n")
				.start();
		// A bare form serves as the label; bindingControl writes the remaining time into its text.
		com.fennorix.engine.form.Form label = new com.fennorix.engine.form.Form(100, 100);
		// Timer 3 passes true as its third argument, so it starts over after each one-second
		// firing.
		run.js("engine.getTimerAddin().create(3, 1, true, 'onTick');");
		// bind is a script function, so the Java label is passed through invoke; it makes timer 4
		// of 3725 s, which is 1 h 2 min 5 s and shows as 01:02:05 in hh:mm:ss.
		run.engine().getScriptLoader().invoke("bind", label);
		run.frames(15);
		// After 15 frames the count has barely moved, so the pattern accepts 01:02:05 or 01:02:04.
		assertTrue(label.getText(), label.getText().matches("01:02:0[45]"));
		assertTrue(framesUntil("ticks.length >= 2"));
		// Each firing of the repeating one-second timer passes 1, so two firings give "1,1".
		assertEquals("1,1", run.js("ticks.join()"));
		run.js("engine.getTimerAddin().remove(3)");
		// 80 frames are more than one second, enough for another firing had the timer not been
		// removed.
		run.frames(80);
		assertEquals("a removed timer calls no more", "1,1", run.js("ticks.join()"));
	}

	@Test
	public void textsAreTranslatedIntoTheDeviceLanguage() throws Exception {
		// text.bin holds one text per line, indexed from 0.
		run.file("characters/text.bin", "你好\n再见\n开始\n".getBytes(StandardCharsets.UTF_8));
		// multilanguage.bin names the language the texts are written in.
		run.file("characters/multilanguage.bin", GameRun.bytes(out -> out.writeUTF("zh_CN")));
		// The file named after the texts' own language lists which line indices have translations:
		// a count, then each index.
		run.file("characters/zh_CN", GameRun.bytes(out -> { // lines 0 and 1 are translated
			out.writeInt(2);
			out.writeInt(0);
			out.writeInt(1);
		}));
		// The device-language file holds the translations in the order of that list, so "Hello"
		// belongs to index 0 and "Bye" to index 1.
		run.file("characters/en", GameRun.bytes(out -> {
			out.writeUTF("Hello");
			out.writeUTF("Bye");
		}));
		run.script("var title = engine.getText(0);\n").start();
		// The engine takes en as the device language under this runner, so it reads characters/en.
		assertEquals("en", run.engine().getLanguage());
		assertEquals("Hello", run.js("title"));
		assertEquals("Bye", run.js("engine.getText(1)"));
		// Index 2 is not in the list, so its original text is returned.
		assertEquals("a line without translation", "开始", run.js("engine.getText(2)"));
		// An index outside the table gives an empty string.
		assertEquals("", run.js("engine.getText(-1)"));
		// translateText finds the original line by its content and returns that line's
		// translation. Text that matches no line comes back unchanged.
		assertEquals("Bye", run.js("engine.translateText('再见')"));
		assertEquals("other", run.js("engine.translateText('other')"));
	}

	@Test
	public void textsStayAsWrittenWhenTheDeviceLanguageIsTheTextsOwn() throws Exception {
		run.file("characters/text.bin", "Hello\n".getBytes(StandardCharsets.UTF_8));
		run.file("characters/multilanguage.bin", GameRun.bytes(out -> out.writeUTF("en")));
		run.file("characters/en", GameRun.bytes(out -> {
			out.writeInt(1);
			out.writeInt(0);
		}));
		// The texts' language equals the device language, so texts stay as written even though the
		// en file holds an index list.
		run.start();
		assertEquals("Hello", run.js("engine.getText(0)"));
		assertEquals("Hello", run.js("engine.translateText('Hello')"));
	}

	@Test
	public void pathPointsAreReadFromThePathTable() throws Exception {
		// Layout: an int count of groups, then for each group an int count of paths, and for each
		// path an int count of points followed by that many short x, y pairs.
		run.file("scene/path/path.bin", GameRun.bytes(out -> {
			out.writeInt(2); // two path groups
			out.writeInt(1); // group 0: one path of one point
			out.writeInt(1);
			out.writeShort(5);
			out.writeShort(6);
			out.writeInt(2); // group 1: an empty path, then three points
			out.writeInt(0);
			out.writeInt(3);
			for (int p = 0; p < 3; p++) {
				// Point p of the three-point path is (10p, -p), so point 2 is (20, -2).
				out.writeShort(10 * p);
				out.writeShort(-p);
			}
		}));
		run.start();
		// getPath(group) on addin 8 returns that group's paths, each with parallel x and y arrays;
		// the empty path gives arrays of length 0.
		assertEquals("0", String.valueOf(run.js("engine.getAddin(8).getPath(1)[0].getXs().length")));
		assertEquals("20,-2", run.js("var p = engine.getAddin(8).getPath(1)[1]; p.getXs()[2] + ',' + p.getYs()[2]"));
		assertEquals("5,6", run.js("var q = engine.getAddin(8).getPath(0)[0]; q.getXs()[0] + ',' + q.getYs()[0]"));
	}

	@Test
	public void theDayFromTheDeviceAndFromTheServerStartsAtLocalMidnight() throws Exception {
		// The default zone is process-wide, so it is saved here and put back in finally.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati")); // UTC+14: a local day never starts at 0:00 UTC
		GameServer server = new GameServer(null);
		server.start(0);
		try {
			String url = "http://127.0.0.1:" + server.getPort() + "/";
			// Both the game server URL and the IP lookup URL point at the local server, so the
			// network day request is answered locally.
			run.file("configs/server.config.xml", ("game_server_url=" + url + "\nip_lookup_url=" + url + "ip\n").getBytes(StandardCharsets.UTF_8));
			run.script("var days = {};\nfunction onLocal(t) { days.local = t; }\nfunction onNet(t) { days.net = t; }\n").start();
			// Both days arrive through script callbacks, so the test waits frames until both
			// values are set.
			run.js("engine.getCurrentDayFromLocal('onLocal'); engine.getCurrentDayFromNetwork('onNet')");
			assertTrue(framesUntil("days.local !== undefined && days.net !== undefined"));
			Calendar today = Calendar.getInstance();
			// Calendar.getInstance uses the default zone, now UTC+14, so the expected value is
			// today's local date at 0:00:00.000.
			today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE), 0, 0, 0);
			today.set(Calendar.MILLISECOND, 0);
			assertEquals(today.getTimeInMillis(), ((Number) run.js("days.local")).longValue());
			assertEquals(today.getTimeInMillis(), ((Number) run.js("days.net")).longValue());
		} finally {
			server.stop();
			TimeZone.setDefault(zone);
		}
	}

	/** A widget as UiManager.readWidget reads it: type, properties (a form adds its name), no theme, children. */
	static void widget(DataOutputStream out, int type, String name, String formName, int size, GameRun.Body children) throws IOException {
		// The bytes must match readWidget field for field; a missing or extra byte shifts every
		// later field and breaks the rest of the ui file.
		out.writeByte(type);
		out.writeUTF(name);
		out.writeInt(0); // anchor
		// Bounds and client rectangle are both (0, 0, size, size).
		for (int v : new int[] {0, 0, size, size, 0, 0, size, size}) {
			out.writeShort(v); // bounds, client rectangle
		}
		out.write(new byte[] {1, 0, 1, 0, 0, 0}); // visible, input, enabled, unchecked, no clip, no client response
		out.write(new byte[] {0, 0, 0}); // touch mode, order, group
		out.write(new byte[21]); // five colours, font size
		out.writeInt(-1); // no text
		out.writeShort(0);
		out.writeBoolean(false);
		out.writeShort(0); // layer
		if (formName != null) {
			out.writeUTF(formName);
			out.writeBoolean(false);
			out.writeBoolean(false);
		}
		out.write(new byte[14]); // no theme views, no theme flags
		// The children callback writes a child count followed by each child; a leaf writes count
		// 0.
		children.write(out);
	}

	@Test
	public void guideStepHighlightsItsControlUntilTouchedAndItsStageIsRemembered() throws Exception {
		// The ui file holds an animation count, then form "shopForm" with form name "shop" and one
		// child widget "buy".
		run.file("ui/1.u", GameRun.bytes(out -> {
			out.writeShort(0); // no animations
			widget(out, 4, "shopForm", "shop", 2000, kids -> {
				kids.writeInt(1);
				widget(kids, 2, "buy", null, 2000, none -> none.writeInt(0));
			});
		}));
		// The guide file holds one stage, stage 5, with one step naming form "shop" and its
		// control "buy". The last string names a script function and its arguments, which the
		// guide calls before showing the step.
		run.file("ui/guide.bin", GameRun.bytes(out -> {
			out.writeInt(1);
			out.writeInt(5); // stage 5: one step
			out.writeInt(1);
			out.writeUTF("shop");
			out.writeShort(1); // the control is the form's "buy"; touch ends the step
			out.writeUTF("buy");
			out.writeShort(-1);
			out.writeShort(-1);
			// canGuide is called with the control and the arguments 3 and true, so it records
			// "buy3true".
			out.writeUTF("canGuide, 3, true");
		}));
		String script = "var asked = [];\n"
				+ "function canGuide(control, n, flag) { asked.push(control.getName() + n + flag); return true; }\n"
				+ "function openShop() { var f = engine.getUIAddin().createDialog('1.u'); f.showDialog(); return f; }\n";
		run.script(script).start();
		ScriptSystem engine = run.engine();
		new com.fennorix.engine.form.Form(100, 100).showDialog(); // a form made in code has no name, as the game form
		run.frames(2);
		com.fennorix.engine.form.Form shop = (com.fennorix.engine.form.Form) run.js("openShop()");
		run.frames(2);
		assertEquals("buy3true", run.js("asked.join()"));
		com.fennorix.ui.action.Control buy = shop.getControl("buy");
		// From these assertions, state 2 marks the highlighted control, 1 the dimmed form and 0
		// the normal state.
		assertEquals("the guided control is highlighted", 2, buy.getState());
		assertEquals("the rest of the form is dimmed", 1, shop.getState());

		// A touch at (5, 5) falls inside the 2000-unit bounds of "buy" and ends the step.
		engine.pointerPressed(5, 5, 0);
		engine.pointerReleased(5, 5, 0);
		run.frames(2);
		assertEquals(0, buy.getState());
		assertEquals(0, shop.getState());

		run.finish(); // the next start remembers the finished stage: the guide does not ask again
		GameRun again = new GameRun();
		again.script(script).start();
		try {
			again.engine().getScriptLoader().invoke("eval", "openShop()");
			again.frames(2);
			// asked stays empty: stage 5 was recorded as finished, so canGuide is not called
			// again.
			assertEquals("", again.engine().getScriptLoader().invoke("eval", "asked.join()"));
		} finally {
			again.finish();
		}
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField finds only fields declared in the owner's own class, not inherited
		// ones.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void soundsAndMusicPlayThroughTheScriptAndFollowTheGlobalVolume() throws Exception {
		run.file("sound/hit.ogg", new byte[8]);
		run.start();
		// Two starts in the same frame play once.
		AudioHandle hit = (AudioHandle) run.js("var hit = engine.createSound('sound/hit.ogg'); hit.start(); hit.start(); hit");
		com.badlogic.gdx.b.c sound = (com.badlogic.gdx.b.c) field(hit, "clip");
		assertTrue(sound.file.path().endsWith("sound/hit.ogg"));
		assertEquals("a sound plays at most once a frame", 1, sound.playCount);
		// A new frame lets the sound play again.
		run.frames(1);
		run.js("hit.start()");
		assertEquals(2, sound.playCount);

		// A loop count of -1 makes the music loop.
		AudioHandle song = (AudioHandle) run.js("var song = engine.createMusic('music/a.ogg'); song.setLoopCount(-1); song.start(); song");
		com.badlogic.gdx.b.a_2 music = (com.badlogic.gdx.b.a_2) field(song, "music");
		assertTrue(song.isPlaying());
		assertTrue(music.looping);
		// setVolume takes a percentage: 40 becomes 0.4 on the music and on the sound already
		// playing.
		run.js("engine.setVolume(40)");
		assertEquals(0.4f, music.volume, 1e-6);
		assertEquals(0.4f, sound.playing.get(1L), 1e-6);
		// Pausing the controller pauses the music, and resuming plays it again.
		run.controller.pause();
		assertFalse("music pauses with the game", song.isPlaying());
		run.controller.resume();
		assertTrue(song.isPlaying());
		run.js("engine.setVolume(100)");
	}
}
