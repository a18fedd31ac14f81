package com.fennorix.engine.command;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.addin.component.ComponentLoader;
import com.fennorix.engine.core.action.ActionSet;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Actor action sets (scene/component/component.bin) read by the index-7 system ComponentLoader through
 * ComponentRegistry, bound to an actor and run by ComponentLoader.update: selector conditions gate the effects.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	// selector / effect ids of ComponentRegistry
	static final int SLOT_VALUE = 1, FLAG_BIT = 2, STAT = 2;

	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		run.finish();
	}

	@Test
	public void actionWhoseSelectorsAllHoldRunsItsEffectOnTheActor() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(b);
		out.writeShort(1); // one set
		out.writeShort(0); // for animation 0
		out.writeShort(2); // two actions
		// action 0: stat 2 == 5 AND flag bit 3 set -> stat 2 = 100
		out.writeShort(2);
		slotIs(out, 2, 5);
		out.writeShort(FLAG_BIT);
		out.writeShort(-1);
		out.writeByte(3);
		out.writeBoolean(true);
		out.writeShort(1);
		stat(out, 2, 1, 100);
		// action 1: stat 2 == 5 -> stat 2 += 3
		out.writeShort(1);
		slotIs(out, 2, 5);
		out.writeShort(1);
		stat(out, 2, 0, 3);
		run.file("scene/component/component.bin", b.toByteArray()).start();

		ScriptSystem engine = run.engine();
		ComponentLoader loader = (ComponentLoader) engine.getAddin(7);
		ActionSet set = loader.getActionSets().get((short) 0);
		assertNotNull("the set of animation 0 was read", set);
		assertSame(set, engine.getSceneAddin().getActionSets().get((short) 0));

		AnimatedEntity actor = engine.getSceneAddin().createActor(1);
		short[] props = new short[25];
		props[2] = 5;
		props[10] = -1;
		actor.initFromData(props, new int[0]);
		set.attach(actor);

		loader.update();
		assertEquals("action 0 is blocked by its second selector, action 1 ran", 8, actor.getStatValue(0, 2));
		loader.update();
		assertEquals("its selector no longer holds", 8, actor.getStatValue(0, 2));
	}

	static void slotIs(DataOutputStream out, int slot, int value) throws IOException {
		out.writeShort(SLOT_VALUE);
		out.writeShort(-1); // the actor itself
		out.writeByte(slot);
		out.writeByte(0); // ==
		out.writeShort(value);
	}

	static void stat(DataOutputStream out, int slot, int op, int value) throws IOException {
		out.writeShort(STAT);
		out.writeShort(-1);
		out.writeByte(slot);
		out.writeByte(op);
		out.writeShort(value);
		out.writeShort(0);
	}
}
