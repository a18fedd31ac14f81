package com.fennorix.engine.script;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.data2.DescriptionData;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Script rules of a scene (scene/script/&lt;id&gt;.script) read by ScriptRunner.loadRules through StateRegistry, tried by an
 * actor's AI step and run by the engine's stages frame by frame.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp") // the view is the 800x480 virtual screen
public class RulesTest {
	// condition / conduct ids of StateRegistry
	static final int GAME_DATA = 1, CLASS_TYPE = 9, MODIFY_VARIABLE = 9, DIALOG = 18, CHOICE = 19, SPRITE_FADE = 38, WAIT_FRAMES = 42;

	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		run.finish();
	}

	@Test
	public void ruleWhoseConditionHoldsRunsItsConductsOnStagesAndWaitsThenReturnsToThePreviousStage() throws Exception {
		// if var0 == 0: var0 = 7; wait 2 frames; var0 += 1
		Rules r = new Rules(1).rule(0, 0, 4).conditions(1).varIs(0, 0).conducts(3);
		// The wait conduct takes an int frame count, written straight after its id.
		r.setVar(0, 7).cmd(WAIT_FRAMES).out.writeInt(2);
		r.addVar(0, 1);
		AnimatedEntity actor = start(r.bytes());
		ScriptSystem engine = run.engine();

		// startAiScript only picks the rule and hands its conducts to stage 1; none of them has
		// run yet.
		assertTrue("the rule fires", actor.startAiScript());
		assertEquals("the conducts run on stage 1", 1, stage());
		// Stage 0 is kept as the stage to return to once the conduct list ends.
		assertEquals(0, engine.savedScene);
		run.frames(1);
		assertEquals(7, var(0));
		// Stage 7 is the delay stage that the wait conduct switched to.
		assertEquals("the wait conduct switched to the delay stage", 7, stage());
		assertTrue(actor.isPending());
		// Three frames cover the two-frame wait and the last conduct.
		run.frames(3);
		assertEquals("the last conduct ran after the wait", 8, var(0));
		assertEquals("the ended list returns to the previous stage", 0, stage());
		assertFalse(actor.isPending());
		// Later frames leave var0 at 8, so the rule does not fire again without another
		// startAiScript.
		run.frames(2);
		assertEquals(8, var(0));
	}

	@Test
	public void fadeConductRunsTheFadeStageToItsTargetThenTheListGoesOn() throws Exception {
		// fade from 0 to 10 in 5 frames around sprite 0, then var0 += 1
		Rules r = new Rules(1).rule(0, 0, 4).conditions(0).conducts(2);
		r.cmd(SPRITE_FADE).out.writeShort(0);
		r.out.write(new byte[] { 0, 0, 0, 0, 0, 0, 10 }); // dx, dy, viewport mode 0, start 0, target 10
		// Fade length in frames.
		r.out.writeShort(5);
		r.addVar(0, 1);
		AnimatedEntity actor = start(r.bytes());
		// The fade is placed around sprite 0, so the actor must be in the scene's sprite list for
		// that index to exist.
		actor.getScene().getSprites().add(actor);

		assertTrue(actor.startAiScript());
		run.frames(5);
		// Stage 5 is the fade stage. After five frames var0 is still 0, because the add has not
		// run yet.
		assertEquals("fading", 5, stage());
		assertEquals(0, var(0));
		run.frames(1);
		assertEquals("the list went on after the fade reached its target", 1, var(0));
		assertEquals(0, stage());
		assertFalse(actor.isPending());
	}

	@Test
	public void textDialogConductShowsItsFormOnTheTextStageAndClosingItGoesOnWithTheList() throws Exception {
		// show dialog form ui/5.u (no speaker, no text), then var0 += 1
		Rules r = new Rules(1).rule(0, 0, 4).conditions(0).conducts(2);
		r.cmd(DIALOG).out.writeShort(0); // flags: not locked, no choice
		r.out.writeShort(-1); // no speaker
		r.out.writeInt(0);
		r.out.writeShort(0); // direction, speed
		r.out.writeShort(5); // form 5
		r.out.writeInt(0); // y, width
		r.out.writeInt(-1); // no text
		r.out.writeShort(0);
		r.addVar(0, 1);
		// The dialog conduct names form 5, so ui/5.u must exist before the conduct runs.
		run.file("ui/5.u", bareForm("talk"));
		// The load handler is found by the form's name "talk". It keeps the form so the test can
		// close it later.
		run.script("var dlg = null;\nfunction talk_onLoad(form, args) { dlg = form; }\n");
		AnimatedEntity actor = start(r.bytes());

		assertTrue(actor.startAiScript());
		run.frames(2);
		assertEquals("the dialog waits on the text stage", 9, stage());
		assertNotNull("its form was opened", run.engine().getScriptLoader().invoke("eval", "dlg"));
		// The open dialog holds back the rest of the list, so var0 stays 0.
		run.frames(2);
		assertEquals(0, var(0));
		run.engine().getScriptLoader().invoke("eval", "dlg.close()");
		run.frames(2);
		assertEquals("closing the dialog goes on with the list", 1, var(0));
		assertEquals(0, stage());
		assertFalse(actor.isPending());
	}

	@Test
	public void choiceConductStoresTheTappedAnswerThatALaterRuleTests() throws Exception {
		Rules r = new Rules(2);
		// rule 0: ask choice 0 in form ui/6.u
		r.rule(0, 0, 4).conditions(0).conducts(1).cmd(CHOICE).out.writeInt(6); // choice 0, form 6
		r.out.writeBoolean(false);
		// rule 1: if answer 1 was taken, var0 = 42
		r.rule(0, 0, 4).conditions(1).cmd(CLASS_TYPE).out.writeShort(0);
		r.out.writeByte(1);
		r.conducts(1).setVar(0, 42);
		run.file("ui/6.u", choiceForm());
		// The choice stage takes its title and answer list from the controls that this handler
		// hands over.
		run.script("function ask_onLoad(form, args) {"
				+ " engine.setInteractiveDialogForm(form, form.getControl('title'), form.getControl('list')); }\n");
		AnimatedEntity actor = start(r.bytes());

		assertTrue(actor.startAiScript());
		run.frames(2);
		assertEquals("the choice waits on its stage", 10, stage());
		// The touches go to this View as real Android input events.
		View view = (View) com.badlogic.gdx.h.b;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			long now = SystemClock.uptimeMillis();
			// The list starts at y 100 and its items are 100x20. So x 150 lands in the second item
			// column and y 110 in the first row, which is answer 1. This mapping only holds
			// because @Config gives an 800x480 view.
			MotionEvent e = MotionEvent.obtain(now, now, action, 150, 110, 0); // second answer
			view.dispatchTouchEvent(e);
			e.recycle();
		}
		run.frames(2);
		assertEquals("the choice closed and its list ended", 0, stage());
		// The level of description 0 holds the index of the tapped answer.
		assertEquals(1, ((DescriptionData) run.engine().getGameDataAddin().getDescriptions()[0]).getLevel());
		assertEquals(0, var(0));

		// The rule index moved past rule 0, so this call tries rule 1, whose condition now holds.
		assertTrue("the next rule tests the answer", actor.startAiScript());
		run.frames(2);
		assertEquals(42, var(0));
	}

	@Test
	public void andOrLogicAndElseRulesPickTheRuleThatRuns() throws Exception {
		Rules r = new Rules(3);
		// rule 0 (AND): var0 == 0 and var0 == 1 -> never; sets 10
		r.rule(0, 0, 4).conditions(2).varIs(0, 0).varIs(0, 1).conducts(1).setVar(0, 10);
		// rule 1 (OR): var0 == 0 or var0 == 1 -> adds 1
		r.rule(1, 0, 4).conditions(2).varIs(0, 0).varIs(0, 1).conducts(1).addVar(0, 1);
		// rule 2 (else of rule 1, no condition): sets 50
		r.rule(0, 1, 4).conditions(0).conducts(1).setVar(0, 50);
		AnimatedEntity actor = start(r.bytes());

		assertTrue(actor.startAiScript());
		// The rule index points one past the rule that fired, rule 1. Rule 0 failed because var0
		// cannot be both 0 and 1.
		assertEquals("the OR rule fired, the AND rule did not", 2, actor.getRuleIndex());
		run.frames(2);
		assertEquals(1, var(0));
		assertFalse(actor.isPending());

		// Rule 2 is the else of rule 1, so it is passed over, and the index wraps back to 0.
		assertFalse("the else rule is skipped after its rule held", actor.startAiScript());
		assertEquals(0, actor.getRuleIndex());
		assertEquals(1, var(0));

		// With var0 at 1, the AND rule fails again and the OR rule holds.
		assertTrue(actor.startAiScript());
		run.frames(2);
		assertEquals("OR holds on its second condition", 2, var(0));
	}

	/** Starts the game with one system variable, loads scene 1 holding the given rules, returns an actor on rule list 0. */
	AnimatedEntity start(byte[] rules) throws Exception {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(new byte[105]); // header, trigger, no flags, 6 + 3 empty index entries, start id
		DataOutputStream out = new DataOutputStream(data);
		out.writeShort(0);
		out.writeShort(1); // table 1: system variables
		out.writeByte(0); // a scalar
		out.writeShort(0);
		out.writeShort(1); // table 3: one choice of two answers, no texts
		out.writeInt(-1);
		out.writeByte(2);
		out.writeInt(-1);
		out.writeInt(-1);
		// Tables 4 to 13 each get a count of 0.
		for (int i = 4; i < 14; i++) {
			out.writeShort(0);
		}
		run.file("scene/gamedata/gamedata.bin", data.toByteArray());
		run.file("map/1.map", map());
		run.file("scene/1.scene", new byte[2]); // no sprite
		run.file("scene/script/1.script", rules);
		run.start();

		ScriptSystem engine = run.engine();
		// loadScene is not public, so it is reached by reflection.
		Method load = GameEngine.class.getDeclaredMethod("loadScene", int.class, boolean.class, GameLoadHandler.class,
				float.class);
		load.setAccessible(true);
		AnimationScene scene = (AnimationScene) load.invoke(engine, 1, true, new Progress(), 1.0F);
		assertNotNull("scene 1 loads", scene);
		assertEquals(1, scene.getLayers().length);
		// The engine form is shown and two frames are run so the engine stages are running before
		// the actor is made.
		engine.showGameEngineForm();
		run.frames(2);

		AnimatedEntity actor = engine.getSceneAddin().createActor(1);
		// Each index of props is an actor property. Only the animation and the rule list are set;
		// the rest stay 0.
		short[] props = new short[25];
		props[10] = -1; // no animation
		props[17] = 0; // rule list 0
		actor.initFromData(props, new int[0]);
		// The actor needs the scene so its rules and sprites resolve against scene 1.
		actor.setScene(scene);
		return actor;
	}

	static byte[] map() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeInt(0);
		for (short s : new short[] { 16, 16, 1, 1, 1, 1, 0, 0, 0, 0 }) { // tile size, 1x1 tiles, one grid cell, flags, spacing
			out.writeShort(s);
		}
		out.writeInt(3);
		for (short s : new short[] { -1, 0, 0, 0, 0, 0 }) { // empty tile; tile 0; no objects, no sprites
			out.writeShort(s);
		}
		out.writeByte(0);
		return b.toByteArray();
	}

	/** A 100x100 form without controls. */
	static byte[] bareForm(String name) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(0); // no animation
		widget(out, 4, name, 0, 0, 100, 100);
		// The form name repeats after the properties. Script handlers such as talk_onLoad are
		// found by this name.
		out.writeUTF(name);
		out.write(new byte[] { 0, 1 });
		themes(out, 0);
		return b.toByteArray();
	}

	/** Form "ask": text "title" and list "list" (0,100 200x60, items 100x20) as ChoiceScene.setupDialog takes them. */
	static byte[] choiceForm() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(0);
		widget(out, 4, "ask", 0, 0, 800, 480);
		out.writeUTF("ask");
		out.write(new byte[] { 0, 1 });
		// Two children: "title" and "list".
		themes(out, 2);
		widget(out, 2, "title", 300, 10, 100, 20);
		themes(out, 0);
		widget(out, 5, "list", 0, 100, 200, 60);
		out.write(new byte[] { 0, 1, 0, 1 });
		// The list has one child, the item template whose 100x20 size lays out the answers.
		themes(out, 1);
		widget(out, 6, "item", 0, 0, 100, 20);
		themes(out, 0);
		return b.toByteArray();
	}

	static void widget(DataOutputStream out, int type, String name, int x, int y, int w, int h) throws IOException {
		out.writeByte(type);
		out.writeUTF(name);
		out.writeInt(0);
		// The bounds come first, then a client rectangle of the same size.
		for (int v : new int[] { x, y, w, h, 0, 0, w, h }) {
			out.writeShort(v);
		}
		out.write(new byte[] { 1, 0, 1, 0, 0, 0, 0, -1, -1 }); // visible, enabled; touch mode; no keys
		out.write(new byte[20]);
		out.writeByte(12); // font size
		out.writeInt(-1); // no text
		out.write(new byte[5]);
	}

	static void themes(DataOutputStream out, int children) throws IOException {
		out.write(new byte[14]); // 7 empty theme slots, 7 flags
		out.writeInt(children);
	}

	int var(int i) {
		return ((SysVariable) run.engine().getGameDataAddin().getSystemVariables()[i]).getValue();
	}

	/**
	 * curScene is the engine's current stage. In these tests 0 is normal play, 1 runs script
	 * conducts, 5 fades, 7 waits, 9 shows text and 10 waits on a choice.
	 */
	int stage() throws Exception {
		Field f = GameEngine.class.getDeclaredField("curScene");
		f.setAccessible(true);
		return f.getInt(run.engine());
	}

	/** Rule file builder: short list count (1), short rule count, then per rule its header, conditions and conducts. */
	static final class Rules {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(b);

		Rules(int ruleCount) throws IOException {
			out.writeShort(1);
			out.writeShort(ruleCount);
		}

		/**
		 * logic 0 joins conditions with AND and 1 with OR. type 1 makes the rule the else of the
		 * rule before it.
		 */
		Rules rule(int logic, int type, int matchValue) throws IOException {
			out.writeByte(logic);
			out.writeByte(type);
			out.writeByte(matchValue);
			return this;
		}

		Rules conditions(int n) throws IOException {
			out.writeShort(n);
			return this;
		}

		Rules conducts(int n) throws IOException {
			out.writeShort(n);
			return this;
		}

		Rules cmd(int id) throws IOException {
			out.writeShort(id);
			return this;
		}

		/** GameDataCondition: system variable i == v (op 0). */
		Rules varIs(int i, int v) throws IOException {
			cmd(GAME_DATA).out.writeShort(i);
			out.writeByte(0);
			out.writeInt(v);
			return this;
		}

		Rules setVar(int i, int v) throws IOException {
			return modify(i, 1, v);
		}

		Rules addVar(int i, int v) throws IOException {
			return modify(i, 0, v);
		}

		/**
		 * op 1 sets the variable and op 0 adds to it. A trailing int 0 follows the value.
		 */
		Rules modify(int i, int op, int v) throws IOException {
			cmd(MODIFY_VARIABLE).out.writeShort(i);
			out.writeByte(op);
			out.writeInt(v);
			out.writeInt(0);
			return this;
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}

	/**
	 * A load handler that ignores every callback; the scene is loaded synchronously here.
	 */
	static final class Progress implements GameLoadHandler {
		public void notifyLoad(int status, PlayerInventory hero) {
		}

		public void finishLoad() {
		}

		public void setProgress(int progress) {
		}

		public void dispose() {
		}
	}
}
