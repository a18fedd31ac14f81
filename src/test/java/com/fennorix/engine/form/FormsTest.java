/*
 * Builds form files byte by byte, writes them with a text table and a ui sprite into a GameRun,
 * and drives the forms through the OPEN script, which opens a form with createDialog and logs
 * load, closing and activation events for the tests to compare. Showing and closing a form take
 * effect one frame later, so tests advance frames before they check anything. Other tests cover
 * closing the forms above a closed one, loading and releasing sprite 0 with the forms that use it,
 * list items joining their form, painter offsets under one-axis scaling, a RotatingSprite clone,
 * runnables queued from other runnables, the tip limit, and binding system values to a text
 * control.
 */
package com.fennorix.engine.form;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.model.paint.ModelPainter;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.ui.action.AnimatedDrawable;
import com.fennorix.ui.action.AnimationState;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Forms read from ui/N.u, opened, closed; tips; binding of system values to controls. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp")
public class FormsTest {
	/**
	 * A fresh harness for each test instance; start() writes all form files into it before the
	 * engine starts.
	 */
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		run.finish();
	}

	/** Writer of the big-endian form file format read by UiManager.createDialog. */
	static final class UiFile {
		/**
		 * Each write goes straight into bytes, so bytes() returns everything written so far, in
		 * order.
		 */
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(bytes);
		/**
		 * Applied to every widget written while it is set; form() sets it to 1 only for "txt" and
		 * then back to -1.
		 */
		int textId = -1;

		/**
		 * Header: the count of animation ids, then each id as a short; an empty list means the
		 * form uses no ui sprite.
		 */
		UiFile(int... animationIds) throws IOException {
			out.writeShort(animationIds.length);
			for (int id : animationIds) {
				out.writeShort(id);
			}
		}

		/** type byte and the properties every control has; key indexes -1 = none */
		UiFile widget(int type, String name, int x, int y, int w, int h, int key1, int key2) throws IOException {
			// The format is positional: a type's own fields, such as bools or pad bytes, and then
			// themes must follow in the reader's order, which is why the writer is returned for
			// chaining.
			out.writeByte(type);
			out.writeUTF(name);
			out.writeInt(0);
			for (int v : new int[] { x, y, w, h, 0, 0, w, h }) {
				out.writeShort(v);
			}
			// visible, ignoreInput, enabled, checked, clipToParent, responseClientRectangle
			for (boolean b : new boolean[] { true, false, true, false, false, false }) {
				out.writeBoolean(b);
			}
			out.writeByte(0); // touch mode
			out.writeByte(key1);
			out.writeByte(key2);
			for (int i = 0; i < 5; i++) {
				out.writeInt(0);
			}
			out.writeByte(12); // font size
			out.writeInt(textId); // line of characters/text.bin, -1 none
			out.writeShort(0);
			out.writeBoolean(false);
			out.writeShort(0);
			return this;
		}

		UiFile bools(boolean... values) throws IOException {
			for (boolean b : values) {
				out.writeBoolean(b);
			}
			return this;
		}

		/** 7 theme slots (slot 2 = frame 0 of sequence 0 of sprite 0 when knob), 7 flags, then the child count */
		UiFile themes(boolean knob, int children) throws IOException {
			// With knob set, slot 2 is written as a tag byte 2 followed by three zero shorts;
			// every other slot is a single zero byte.
			for (int i = 0; i < 7; i++) {
				if (knob && i == 2) {
					out.writeByte(2);
					out.writeShort(0);
					out.writeShort(0);
					out.writeShort(0);
				} else {
					out.writeByte(0);
				}
			}
			for (int i = 0; i < 7; i++) {
				out.writeBoolean(false);
			}
			// Counts direct children only: the main form's 6 are btn, chk, list, hlist, txt and
			// pad, while list and hlist each count their one item themselves.
			out.writeInt(children);
			return this;
		}

		byte[] bytes() {
			return bytes.toByteArray();
		}
	}

	/**
	 * A full-screen form with: button "btn" (keys 2/2) at 100,10 50x20; check box "chk" at 10,10 50x20; scroll list
	 * "list" at 0,100 200x60 filled with 6 items of 100x20 (2 a row); horizontal list "hlist" at 0,300 200x100 with
	 * items of 50x40 and margins 5; text "txt" (line 1) at 300,10; direction pad "pad"
	 * (of padType: 3 eight ways, 4 angle; up key 0, down key 1, left 2, right 3) at 400,200 200x200.
	 */
	static byte[] form(String name, boolean mousePenetrate, int padType) throws IOException {
		// Animation id 0 ties the form to ui sprite 0, which the first test checks is loaded while
		// such a form is open.
		UiFile f = new UiFile(0);
		// The form type writes its name a second time after the common properties.
		f.widget(4, name, 0, 0, 800, 480, -1, -1).out.writeUTF(name);
		f.bools(mousePenetrate, true).themes(false, 6);
		f.widget(3, "btn", 100, 10, 50, 20, 2, 2).themes(false, 0);
		f.widget(9, "chk", 10, 10, 50, 20, -1, -1).themes(false, 0);
		// One child is written as the item template; the first test expects the list to hold 6
		// items once the form is open.
		f.widget(5, "list", 0, 100, 200, 60, -1, -1).bools(false, true, false, true).themes(false, 1);
		f.widget(6, "item", 0, 0, 100, 20, -1, -1).themes(false, 0);
		f.widget(5, "hlist", 0, 300, 200, 100, -1, -1).bools(false, false, true, true).themes(false, 1);
		f.widget(6, "hitem", 5, 5, 50, 40, -1, -1).themes(false, 0);
		f.textId = 1;
		f.widget(2, "txt", 300, 10, 100, 20, -1, -1).themes(false, 0);
		f.textId = -1;
		// Keys 0 and 1 go in the common part; the pad type, six key bytes and a short follow as
		// the pad's own fields.
		f.widget(10, "pad", 400, 200, 200, 200, 0, 1);
		f.out.writeByte(padType);
		f.out.write(new byte[] { 2, 3, 2, 2, 3, 3 });
		f.out.writeShort(200);
		// The knob theme points slot 2 at frame 0 of sequence 0 of sprite 0, the sprite that
		// uiSprites writes.
		f.themes(true, 0);
		return f.bytes();
	}

	/** A 100x100 form without controls or animation ids that lets touches outside it through. */
	static byte[] bare(String name) throws IOException {
		// With no animation ids, an open bare form does not keep sprite 0 loaded; the first test
		// relies on this when it checks that sprite 0 is released.
		UiFile f = new UiFile();
		f.widget(4, name, 0, 0, 100, 100, -1, -1).out.writeUTF(name);
		return f.bools(false, true).themes(false, 0).bytes();
	}

	/** The ui sprite archive (one sprite) and sprite 0: one sequence of one 20x20 frame. */
	static void uiSprites(GameRun run) throws IOException {
		run.file("ui/animation.bin", new byte[] { 0, 0, 0, 0, 0, 1 });
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeByte(0);
		o.writeShort(1);
		o.writeShort(1);
		for (int i = 0; i < 6; i++) {
			o.writeBoolean(true); // no rectangles, no offset
		}
		for (int v : new int[] { 0, 0, 100, 100 }) {
			o.writeShort(v);
		}
		o.writeByte(0);
		o.writeShort(20);
		o.writeShort(20);
		o.writeShort(0);
		run.file("ui/0.a", b.toByteArray());
	}

	/**
	 * open returns null when createDialog finds no file, and registers onClosing before showDialog
	 * so that every closing is logged; the expected logs show main_onLoad running only for forms
	 * named main.
	 */
	static final String OPEN = "var log = [];\n"
			+ "function open(n) { var f = engine.getUIAddin().createDialog(n);"
			+ " if (f != null) { f.addFormClosing('onClosing'); f.showDialog(); } return f; }\n"
			+ "function onClosing(form, e) { log.push('closing ' + form); }\n"
			+ "function main_onLoad(form, args) { log.push('load ' + form.getName()); }\n"
			+ "function activated(form, e) { log.push('activated ' + form); }\n"
			+ "function logged() { return log.join(','); }\n";

	/**
	 * ui/4.u is the main form with the angle pad (type 4); the files must be written before
	 * start() runs the script.
	 */
	static GameRun start(GameRun run, String script) throws IOException {
		uiSprites(run);
		run.file("characters/text.bin", "Start\nQuit\n".getBytes("UTF-8"));
		run.file("ui/1.u", form("main", false, 3));
		run.file("ui/2.u", form("top", false, 3));
		run.file("ui/4.u", form("main", false, 4));
		run.file("ui/3.u", bare("bare"));
		return run.script(OPEN + script).start();
	}

	/**
	 * Advances one frame, since a shown form joins the form list only on the next frame.
	 */
	static Form open(GameRun run, String n) {
		Form f = (Form) run.engine().getScriptLoader().invoke("open", n);
		run.frames(1);
		return f;
	}

	@Test
	public void dialogIsReadOpenedOnTheNextFrameAndClosingItClosesTheFormsAboveIt() throws Exception {
		start(run, "");
		UiManager ui = run.engine().getUIAddin();
		// bare is opened first, so it lies at the bottom of the form stack.
		Form bare = open(run, "3.u");
		// Invoked without a frame, so main is not yet in the list.
		Form main = (Form) run.engine().getScriptLoader().invoke("open", "1.u");
		assertEquals("opened on the next frame", 1, ui.getForms().size());
		run.frames(1);
		assertSame(main, ui.getActiveForm());
		assertEquals("load main", run.js("logged()"));
		assertTrue(main.getControl("chk") instanceof CheckBox);
		assertTrue(main.getControl("txt") instanceof LeafControl);
		assertEquals("text of line 1", "Quit", main.getControl("txt").getText());
		assertTrue(main.getControl("pad") instanceof DirectionPad);
		assertEquals("the list is filled with items", 6, ((ScrollList) main.getControl("list")).getControls().size());
		assertNotNull("sprite 0 of the form's animation ids loaded", ui.getAnimationSet().getSprites()[0]);
		// No ui/9.u was written, so createDialog gives null and open returns it without showing
		// anything.
		assertNull("a missing file gives no form", run.engine().getScriptLoader().invoke("open", "9.u"));

		main.addActivated("activated");
		Form top = open(run, "2.u");
		// Closes top, the active form.
		run.js("engine.getUIAddin().getActiveForm().close()");
		// bare, main and top are all still listed until the next frame.
		assertEquals("closed on the next frame", 3, ui.getForms().size());
		run.frames(1);
		assertSame(main, ui.getActiveForm());
		assertTrue(top.isDisposed());
		// "activated main" appears only because main registered the activated handler before top
		// closed.
		assertEquals("load main,closing top,activated main", run.js("logged()"));
		Form bare2 = open(run, "3.u");
		// bare2 has no animation ids, but main is still open, so sprite 0 stays loaded.
		assertNotNull("sprite 0 kept while an open form uses it", ui.getAnimationSet().getSprites()[0]);

		// bare is the bottom form, so closing it also closes main and bare2 above it, each logging
		// its closing.
		bare.close();
		run.frames(1);
		assertTrue("the forms above the closed one are closed too", ui.getForms().isEmpty());
		assertTrue(bare.isDisposed() && main.isDisposed() && bare2.isDisposed());
		assertEquals("load main,closing top,activated main,closing bare,closing bare,closing main", run.js("logged()"));
		// The release of sprite 0 is checked after another bare form opens, one frame after the
		// closes.
		open(run, "3.u");
		assertNull("sprite 0 released with the last form that used it", ui.getAnimationSet().getSprites()[0]);

		// Closed in the same frame it was opened, before the frame that would show it.
		Form gone = (Form) run.engine().getScriptLoader().invoke("open", "1.u");
		gone.close();
		run.frames(1);
		assertFalse("closed before it opened: never opened", ui.getForms().contains(gone));
		assertTrue(gone.isDisposed());
	}

	@Test
	public void itemInsertedIntoAListOfAnOpenFormJoinsTheForm() throws Exception {
		Form main = open(start(run, ""), "1.u");
		// Clones the list's item template, renames it and inserts it at index 0 through script.
		run.js("var list = engine.getUIAddin().getActiveForm().getControl('list');"
				+ "var it = list.getSrcListItem().clone(); it.setName('inserted'); list.insert(0, it)");
		ScrollList list = (ScrollList) main.getControl("list");
		// The inserted item must be found by name on the form and must report the form as its
		// parent.
		assertSame(list.getControl(0), main.getControl("inserted"));
		assertSame(main, list.getControl(0).getParentForm());
	}

	@Test
	public void paintersOfAControlScaledOnOneAxisAreDrawnAtScaledOffsets() throws Exception {
		Form main = open(start(run, ""), "1.u");
		final SpriteArchive sprites = run.engine().getUIAddin().getAnimationSet();
		// Slots 0-1 hold the drawable's position, 2-3 the model's and 4-5 the animation action's.
		final int[] at = new int[6];
		BasicWidget widget = new BasicWidget() {
			@Override
			protected void drawPainterAction(Graphics g, AnimationState state, FrameSequence anim, int left, int top,
					boolean mirror, float scaleX, float scaleY, boolean flip) {
				at[4] = left;
				at[5] = top;
			}
		};
		// Copies btn, at 100,10, so the offsets are measured from the same base.
		widget.copyFrom(main.getControl("btn"));
		main.addControl(widget);
		// Doubles only the horizontal scale: each painter's offset of 10,10 becomes 20 across and
		// stays 10 down.
		widget.setScale(200, 100);
		widget.addUIPainter(new AnimatedDrawable() {
			public void draw(Graphics g, AnimationState anim, int left, int top, float percentX, float percentY) {
				at[0] = left;
				at[1] = top;
			}

			public boolean isLoaded() {
				// Reporting not loaded does not stop the draw, since the drawable's slots are
				// still filled.
				return false;
			}

			public SpriteArchive getStyle() {
				return sprites;
			}
		}, 10, 10, 100, 100);
		widget.addUIPainter(new ModelPainter() {
			public void draw(Graphics g, AnimationState anim, int left, int top, float percentX, float percentY) {
			}

			public void drawAnimated(Graphics g, AnimationState state, int x, int y, float scaleX, float scaleY,
					boolean useBaseAnimation) {
				at[2] = x;
				at[3] = y;
			}

			public boolean isLoaded() {
				return false;
			}

			public SpriteArchive getStyle() {
				return sprites;
			}
		}, 10, 10, 100, 100, false);
		widget.addUIAction(sprites.getSprites()[0].getSequences()[0], 10, 10, 100, 100, false);
		run.frames(1);
		// All three painters must land at the scaled offset (20, 10).
		assertArrayEquals("drawable, model, animation", new int[] { 20, 10, 20, 10, 20, 10 }, at);
	}

	@Test
	public void rotatingSpriteCloneRotatesLikeTheOriginal() throws Exception {
		start(run, "");
		RotatingSprite sprite = new RotatingSprite();
		// Eight frames per cycle give an angle step of 360 / 8 = 45 degrees, which the clone must
		// keep.
		sprite.setCycleFrames(8);
		Field step = RotatingSprite.class.getDeclaredField("angleStep");
		step.setAccessible(true);
		assertEquals(45f, step.get(sprite.clone()));
	}

	@Test
	public void runnableQueuedByAQueuedRunnableRunsOnTheNextFrame() throws Exception {
		open(start(run, ""), "1.u");
		// The inner runnable is queued while the outer one runs, so it waits for the following
		// frame.
		run.js("engine.getUIAddin().runOnMainloop(function() { log.push('first');"
				+ " engine.getUIAddin().runOnMainloop(function() { log.push('next'); }); })");
		run.frames(1);
		assertEquals("load main,first", run.js("logged()"));
		run.frames(1);
		assertEquals("load main,first,next", run.js("logged()"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void tipsStackUpToThreeAndLastTwoSeconds() throws Exception {
		// Four colour arguments and a last argument of 10 are passed through showTips unchanged.
		start(run, "function tip(t) { engine.showTips(t, 20, 0xffffffff, 0xff000000, 0xff000000, 0xff000000, 10); }\n");
		open(run, "1.u");
		run.frames(70); // the frame rate is known after a second
		int fps = com.fennorix.platform.entry.Application.getFramesPerSecond();
		// Without a measured frame rate the two-second lifetime cannot be checked, so the test
		// requires above 20.
		assertTrue("fps " + fps, fps > 20);
		Field f = NoticeManager.class.getDeclaredField("active");
		f.setAccessible(true);
		List<NoticeItem> active = (List<NoticeItem>) f.get(NoticeManager.getInstance());
		// Four tips are queued before any frame runs.
		for (int i = 1; i <= 4; i++) {
			run.js("tip('tip " + i + "')");
		}
		run.frames(1);
		assertEquals("the first tip shows at once", 1, active.size());
		run.frames(60);
		// After 60 frames every tip has entered, but no more than three are shown at once.
		assertEquals("all entered, no more than three at a time", 3, active.size());
		// Two seconds of frames later, every shown tip has ended.
		run.frames(2 * fps);
		assertTrue("tips end after two seconds", active.isEmpty());
	}

	@Test
	public void systemVariableIsBoundIntoATextControlAndUnboundChangesGoToTheScript() throws Exception {
		byte[] gamedata = new byte[134]; // the shipped empty game data with one scalar system variable
		gamedata[8] = gamedata[9] = (byte) 0xff;
		gamedata[108] = 1;
		run.file("scene/gamedata/gamedata.bin", gamedata);
		start(run, "function onUpdate(actor, type, index) { log.push('update ' + type + '/' + index); }\n"
				+ "engine.setJsNotifyUpdateUIEventHandler('onUpdate');\n");
		Form main = open(run, "1.u");
		ScriptSystem engine = run.engine();
		// Binds txt to system value type 3, index 0, then sets that value to 42 and signals an
		// update of type 3/0.
		run.js("var txt = engine.getUIAddin().getActiveForm().getControl('txt');"
				+ "engine.addUpdateUITextHandler(txt, -1, 3, 0);"
				+ "engine.getGameDataAddin().getSystemVariate(0).setValue(42);"
				+ "engine.registerUpdateUIHandler(null, 3, 0)");
		// The bound update sets the text and does not reach the script's onUpdate.
		assertEquals("42", main.getControl("txt").getText());
		assertEquals("load main", run.js("logged()"));

		engine.getGameDataAddin().getSystemVariate(0).setValue(7);
		// Nothing is bound to type 4, so the signal goes to the script's onUpdate.
		engine.registerUpdateUIHandler(null, (byte) 4, 0);
		assertEquals("load main,update 4/0", run.js("logged()"));
		// After unbinding, a type 3 signal reaches the script, and the text keeps "42" even though
		// the value is now 7.
		engine.clearUpdateUIHandler(main.getControl("txt"));
		engine.registerUpdateUIHandler(null, (byte) 3, 0);
		assertEquals("42", main.getControl("txt").getText());
		assertEquals("load main,update 4/0,update 3/0", run.js("logged()"));
	}
}
