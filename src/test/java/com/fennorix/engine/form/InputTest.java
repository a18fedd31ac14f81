/*
 * Feeds Android touch and key events into the game view under Robolectric and checks what reaches
 * the forms: script handler logs, keys held in the game, control state and the engine's
 * orientation. Each test starts the game with the HANDLERS script and opens a form. touch builds
 * and dispatches a single MotionEvent, while tap and drag chain several of them. The handlers push
 * entries that log() reads back joined by commas, and held() asks CompareHelper whether a game key
 * index is down.
 */
package com.fennorix.engine.form;

import static org.junit.Assert.*;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import cn.sellelin.littledog.GameRun;

import com.fennorix.engine.util.CompareHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Touches and keys on the game view reach forms, controls and the game. The screen is 800x480 like the
 * virtual screen of config.bin, so view and form coordinates are the same. Forms: see {@link FormsTest#form}.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class InputTest {
	/**
	 * JUnit makes a new instance for each test method, so every test gets its own run.
	 */
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		// Runs after every test, even a failing one, so no game run is left behind for the next
		// test.
		run.finish();
	}

	/**
	 * Each handler pushes one log entry. The tests register them by name with addMouseDown,
	 * addKeyDown and so on. The tap at 110,15 logs "down btn 10,5", so the handler gets
	 * coordinates relative to the control. Registering the exit callback at load lets the back-key
	 * test see "exit".
	 */
	static final String HANDLERS = "function down(c, e) { log.push('down ' + c.getName() + ' ' + e.getX() + ',' + e.getY()); }\n"
			+ "function disabled(c, e) { log.push('disabled ' + c.getName()); }\n"
			+ "function up(c, e) { log.push('up ' + c.getName()); }\n"
			+ "function key(c, f) { log.push('key ' + f.getKeyCode()); }\n"
			+ "function outside(f, e) { log.push('outside ' + e.getMouseType()); }\n"
			+ "function paged(list, d) { log.push('paged ' + d.getDirection()); }\n"
			+ "function selected(list, args) { log.push('selected ' + list.getSelectedIndex()); }\n"
			+ "function onExit(arg) { log.push('exit'); }\n"
			+ "engine.setExitGameCallback('onExit');\n";

	/**
	 * Down time and event time are both now, and the meta state is 0. The event is recycled after
	 * dispatch, so it must not be kept past this call.
	 */
	void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		((View) com.badlogic.gdx.h.b).dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * The byte cast limits the index to a byte, which is what CompareHelper.compare takes.
	 */
	boolean held(int keyIndex) {
		return CompareHelper.compare(CompareHelper.KIND_HELD, (byte) keyIndex, true);
	}

	Form startWithForm() throws Exception {
		FormsTest.start(run, HANDLERS);
		return FormsTest.open(run, "1.u");
	}

	/**
	 * Entries come back joined by commas, in the order they were pushed. Each test's log starts
	 * with the form's own "load main".
	 */
	String log() {
		return (String) run.js("logged()");
	}

	@Test
	public void touchesOnTheViewRunTheScriptHandlersAndPressTheButtonsKey() throws Exception {
		startWithForm();
		run.js("var btn = engine.getUIAddin().getActiveForm().getControl('btn');"
				+ "btn.addMouseDown('down'); btn.addMouseUp('up'); btn.addKeyDown('key'); btn.addKeyUp('key')");
		// "key 4" is logged before "down btn", so the button's key handlers run before its mouse
		// handlers. Since 110,15 maps to 10,5, the button's origin is 100,10.
		touch(MotionEvent.ACTION_DOWN, 110, 15);
		assertEquals("load main,key 4,down btn 10,5", log());
		assertTrue("the button's key is down while pressed", held(2));
		touch(MotionEvent.ACTION_UP, 112, 16);
		assertEquals("load main,key 4,down btn 10,5,key 4,up btn", log());
		assertFalse(held(2));
		tap(700, 470);
		assertEquals("a touch beside the controls runs none", "load main,key 4,down btn 10,5,key 4,up btn", log());
		// A disabled button still logs "key 4" on both down and up, but its mouse events go only
		// to the disabled handler.
		run.js("btn.setEnabled(false); btn.addDisabledMouseDown('disabled')");
		tap(110, 15);
		assertEquals("disabled: only the disabled handlers", "load main,key 4,down btn 10,5,key 4,up btn,key 4,disabled btn,key 4", log());
		// After these removals only 'up' is left on mouse up, and both key handlers are gone, so
		// the next tap adds just "up btn".
		run.js("btn.setEnabled(true); btn.addMouseUp('down'); btn.removeMouseUp('down'); btn.removeMouseDown('down');"
				+ "btn.removeKeyUp('key'); btn.removeKeyDown('key')");
		String before = log();
		tap(110, 15);
		assertEquals("a name on two events is removed from both", before + ",up btn", log());
	}

	@Test
	@Config(qualifiers = "w400dp-h240dp")
	public void touchesAreScaledFromTheScreenToTheFormsVirtualScreen() throws Exception {
		startWithForm();
		run.js("engine.getUIAddin().getActiveForm().getControl('btn').addMouseDown('down')");
		// The 400x240 screen is scaled by 2, so 56,9 becomes 112,18. Subtracting the button origin
		// 100,10 gives the logged 12,8.
		tap(56, 9); // 112,18 on the 800x480 virtual screen
		assertEquals("load main,down btn 12,8", log());
	}

	@Test
	public void checkBoxTogglesWhenReleasedOnIt() throws Exception {
		Form form = startWithForm();
		CheckBox box = (CheckBox) form.getControl("chk");
		tap(20, 15);
		assertTrue(box.isChecked());
		tap(20, 15);
		assertFalse(box.isChecked());
		touch(MotionEvent.ACTION_DOWN, 20, 15);
		// The press starts on the box but ends outside it, so no toggle happens.
		touch(MotionEvent.ACTION_UP, 300, 300);
		assertFalse("released beside it: unchanged", box.isChecked());
		// Hits are now tested against the client rectangle, which is 20 wide. A release at 40
		// falls inside the bounds but outside that rectangle.
		box.setResponseClientRectangle(true);
		box.getClientRectangle().width = 20;
		touch(MotionEvent.ACTION_DOWN, 20, 15);
		touch(MotionEvent.ACTION_UP, 40, 15);
		assertFalse("released in its bounds beside its client rectangle: unchanged", box.isChecked());
		// The box was unchecked, so this tap checks it before the disable/enable cycle.
		tap(20, 15);
		box.setEnabled(false);
		box.setEnabled(true);
		// themeState is private, so it is read through reflection.
		Field state = ThemedControl.class.getDeclaredField("themeState");
		state.setAccessible(true);
		assertEquals("enabled again while checked: the checked state", (byte) 3, state.get(box));
	}

	@Test
	public void scrollListSelectsTheTappedItemScrollsOnDragAndADragSelectsNothing() throws Exception {
		Form form = startWithForm();
		ScrollList list = (ScrollList) form.getControl("list");
		run.js("var list = engine.getUIAddin().getActiveForm().getControl('list');"
				+ "list.addSelectedIndexChanged('selected');"
				+ "for (var i = 0; i < 6; i++) list.add(list.getSrcListItem().clone())");
		// Six clones are added to the items already in the list, giving 12.
		assertEquals(12, list.getControls().size());
		ScrollList across = (ScrollList) form.getControl("hlist");
		assertEquals("horizontal list: columns of two", "5,5 5,50 60,5 60,50 115,5 115,50 ", cells(across));
		assertEquals("a clone lays its items out like the original", cells(across), cells((ScrollList) across.clone()));
		tap(150, 130); // second column, second row
		assertEquals(3, list.getSelectedIndex());
		assertEquals("load main,selected 3", log());

		touch(MotionEvent.ACTION_DOWN, 50, 150);
		touch(MotionEvent.ACTION_MOVE, 50, 130);
		touch(MotionEvent.ACTION_UP, 50, 130);
		// The drag moves 20 up, from 150 to 130. Even though it ends on an item, the selection is
		// cleared to -1.
		assertEquals("a drag selects nothing", -1, list.getSelectedIndex());
		run.frames(60);
		// A row is 20 high, so a top of -60 means three rows were scrolled off.
		assertEquals("scrolled up to the end: last row at the bottom", -60, list.getControl(0).getTop());
		// With two items per row, index 6 is the first item of the fourth row.
		tap(50, 105); // first row shown = fourth row of items
		assertEquals(6, list.getSelectedIndex());
		assertEquals("load main,selected 3,selected 6", log());
	}

	/**
	 * Each child adds "left,top " with a trailing space, matching the expected strings.
	 */
	static String cells(ScrollList list) {
		String cells = "";
		for (int i = 0; i < list.getControls().size(); i++) {
			cells += list.getControl(i).getLeft() + "," + list.getControl(i).getTop() + " ";
		}
		return cells;
	}

	void drag(int x, int y, int toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_MOVE, x, toY);
		touch(MotionEvent.ACTION_UP, x, toY);
	}

	@Test
	public void dragOnAListWithFixedMovePagesOneRowAndTellsTheScript() throws Exception {
		Form form = startWithForm();
		ScrollList list = (ScrollList) form.getControl("list");
		run.js("var list = engine.getUIAddin().getActiveForm().getControl('list');"
				+ "list.setFixedMouseMove(5, 'paged');"
				+ "for (var i = 0; i < 6; i++) list.add(list.getSrcListItem().clone())");
		touch(MotionEvent.ACTION_DOWN, 50, 150);
		touch(MotionEvent.ACTION_MOVE, 50, 130);
		touch(MotionEvent.ACTION_UP, 50, 130);
		run.frames(30);
		// One 20-pixel drag with fixed move 5 pages exactly one row, 20 pixels. Item 11, in the
		// sixth row, lands at 5*20-20 = 80.
		assertEquals("one row up", -20, list.getControl(0).getTop());
		assertEquals(80, list.getControl(11).getTop());
		assertEquals("load main,paged 1", log());
		run.js("list.setFixedMouseMove(2.2, 'paged')");
		drag(50, 150, 130);
		run.frames(30);
		assertEquals("a speed that the friction does not divide: one more row", -40, list.getControl(0).getTop());
		assertEquals("load main,paged 1,paged 1", log());
		// With no items left, the drag starts no scroll, so scrollStop reports that the list is
		// stopped.
		list.clear();
		drag(50, 150, 130);
		assertTrue("an emptied list does not move", list.scrollStop());
	}

	@Test
	public void directionPadPressesTheKeyOfItsDirectionAndReleasesItOnLift() throws Exception {
		startWithForm();
		touch(MotionEvent.ACTION_DOWN, 500, 220); // above the pad's centre
		assertTrue("up", held(0));
		// Moving onto another direction releases the old key (index 0) and presses the new one
		// (index 3).
		touch(MotionEvent.ACTION_MOVE, 590, 300); // right of the centre
		assertFalse(held(0));
		assertTrue("right", held(3));
		touch(MotionEvent.ACTION_UP, 590, 300);
		assertFalse(held(3));
	}

	@Test
	public void anglePadTurnsTheGameAndReportsToTheScript() throws Exception {
		// The added handler converts the pad's angle from radians to whole degrees, and logs
		// "released" when the angle is -1.
		FormsTest.start(run, HANDLERS + "function dir(pad, s) { log.push(s.getAngle() == -1 ? 'released' : 'angle ' + Math.round(s.getAngle() * 180 / Math.PI)); }\n");
		FormsTest.open(run, "4.u");
		run.js("engine.getUIAddin().getActiveForm().getControl('pad').addDirectionChanged('dir')");
		touch(MotionEvent.ACTION_DOWN, 500, 220); // above the pad's centre
		assertEquals(270, run.engine().getOrientation());
		touch(MotionEvent.ACTION_MOVE, 590, 300); // right of the centre
		assertEquals(0, run.engine().getOrientation());
		touch(MotionEvent.ACTION_UP, 590, 300);
		assertEquals("released", -1, run.engine().getOrientation());
		assertEquals("load main,angle 270,angle 0,released", log());
	}

	@Test
	public void upperFormStopsTouchesUnlessItLetsThemThroughOrIsHidden() throws Exception {
		Form main = startWithForm();
		Form top = FormsTest.open(run, "2.u");
		CheckBox lower = (CheckBox) main.getControl("chk"), upper = (CheckBox) top.getControl("chk");
		tap(20, 15);
		assertTrue(upper.isChecked());
		assertFalse(lower.isChecked());
		top.setMousePenetrate(true);
		// With penetrate on, the tap reaches both forms: the upper box toggles off and the lower
		// box toggles on.
		tap(20, 15);
		assertFalse(upper.isChecked());
		assertTrue(lower.isChecked());
		top.setMousePenetrate(false);
		top.hide();
		// A hidden upper form takes no touches, so only the lower box toggles, from true back to
		// false.
		tap(20, 15);
		assertFalse(upper.isChecked());
		assertFalse(lower.isChecked());
	}

	@Test
	public void smallFormBlocksTouchesOnItAndReportsAndPassesThoseOutsideIt() throws Exception {
		Form main = startWithForm();
		FormsTest.open(run, "3.u");
		// getForms().get(0) is the main form under the small one.
		run.js("engine.getUIAddin().getActiveForm().addFormOutsideMouse('outside');"
				+ "engine.getUIAddin().getForms().get(0).getControl('btn').addMouseDown('down')");
		tap(20, 15);
		assertFalse("the check box under the small form", ((CheckBox) main.getControl("chk")).isChecked());
		assertEquals("load main", log());
		tap(110, 15);
		// The press outside the small form logs "outside 0", the main form's button logs its down,
		// and the release logs "outside 1".
		assertEquals("load main,outside 0,down btn 10,5,outside 1", log());
	}

	@Test
	public void keysOnTheViewReachTheGameAndTheBackKeyCallsTheScriptsExitHandler() throws Exception {
		startWithForm();
		View view = (View) com.badlogic.gdx.h.b;
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_1)); // code 8 = key index 3
		assertTrue(held(3));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
		assertFalse(held(3));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key does not press a game key; it calls the exit callback that HANDLERS
		// registered.
		assertEquals("load main,exit", log());
	}
}
