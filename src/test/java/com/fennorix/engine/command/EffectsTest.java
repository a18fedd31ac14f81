package com.fennorix.engine.command;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.addin.component.ComponentLoader;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.core.action.ActionSet;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.engine.frame.Particle;
import com.fennorix.engine.frame.ParticleManager;
import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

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
	static final int SLOT_VALUE = 1, FLAG_BIT = 2, STAT = 2, TARGET = 17, MOVE_COPY = 25, RANDOM_PLACE = 42;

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
		// -1 selects the actor itself, as in slotIs.
		out.writeShort(-1);
		out.writeByte(3);
		out.writeBoolean(true);
		out.writeShort(1);
		// Op 1 sets the stat (to 100); op 0 in action 1 adds to it.
		stat(out, 2, 1, 100);
		// action 1: stat 2 == 5 -> stat 2 += 3
		out.writeShort(1);
		slotIs(out, 2, 5);
		out.writeShort(1);
		stat(out, 2, 0, 3);
		// The file must be in place before start, which is when the loader reads it.
		run.file("scene/component/component.bin", b.toByteArray()).start();

		ScriptSystem engine = run.engine();
		ComponentLoader loader = (ComponentLoader) engine.getAddin(7);
		ActionSet set = loader.getActionSets().get((short) 0);
		assertNotNull("the set of animation 0 was read", set);
		assertSame(set, engine.getSceneAddin().getActionSets().get((short) 0));

		AnimatedEntity actor = engine.getSceneAddin().createActor(1);
		// 25 shorts of actor data: slot 2 starts at 5, and slot 10 = -1 means no animation.
		short[] props = new short[25];
		props[2] = 5;
		props[10] = -1;
		actor.initFromData(props, new int[0]);
		set.attach(actor);

		loader.update();
		// Action 1 adds 3 to the starting 5: 5 + 3 = 8.
		assertEquals("action 0 is blocked by its second selector, action 1 ran", 8, actor.getStatValue(0, 2));
		loader.update();
		// 8 is no longer 5, so neither action runs on the second update.
		assertEquals("its selector no longer holds", 8, actor.getStatValue(0, 2));
	}

	@Test
	public void copyPlacedFromItsOwnValuesAndNoTileInViewLeavesThePlaceAsItIs() throws Exception {
		AnimationScene scene = scene(GameRun.bytes(out -> {
			out.writeInt(0x00010000);
			out.writeShort(1);
			out.writeShort(0);
			out.writeShort(2);
			// a copy of the actor (a free one of its class) goes to its own (custom 1, custom 2); its custom 0 += 1
			out.writeShort(MOVE_COPY);
			out.writeInt(0xffff0000);
			out.write(new byte[] { 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 2 });
			// mode 0: a tile of kind 5 in view (there is none) -> custom 1, 2
			out.writeShort(RANDOM_PLACE);
			out.writeInt(0xffff0001);
			out.write(new byte[] { 0, 2, 5, 0 });
		}));
		// The actor carries custom values (7, 20, 30); the copy is of the same class 7, placed at
		// (0, 0), with (100, 50, 60).
		AnimatedEntity actor = actor(scene, 7, 40, 40, 7, 20, 30);
		AnimatedEntity copy = actor(scene, 7, 0, 0, 100, 50, 60);
		copy.setActive(true); // free to be reused
		ComponentLoader loader = (ComponentLoader) run.engine().getAddin(7);
		loader.getActionSets().get((short) 0).attach(actor);

		loader.update();
		// The copy moves to its own custom 1 and 2, (50, 60), not the actor's (20, 30).
		assertEquals(50, copy.getX());
		assertEquals(60, copy.getY());
		assertEquals("the copy's own value goes up", 101, copy.customValues[0]);
		assertEquals(7, actor.customValues[0]);
		assertEquals(20, actor.customValues[1]);
		// With no tile of kind 5 in view, the random-place effect leaves the actor's values as
		// they were.
		assertEquals(30, actor.customValues[2]);
	}

	@Test
	public void particlesAimedAtTheGroupGoToEachOfTheActorsMembers() throws Exception {
		run.file("scene/particle/particle.bin", GameRun.bytes(out -> {
			out.writeInt(1); // one list of one group of one frame: sprite 0's sequence 0, no children
			out.writeShort(1);
			out.writeShort(1);
			out.write(new byte[37]);
			out.writeInt(-1); // lasts
			out.write(new byte[3]);
		}));
		run.file("animation/animation.bin", new byte[] { 0, 0, 0, 0, 0, 1 });
		run.file("animation/0.a", GameRun.bytes(out -> { // one sequence of one 20x20 frame
			out.writeByte(0);
			out.writeInt(0x00010001);
			out.write(new byte[] { 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 100, 0, 100, 0, 0, 20, 0, 20, 0, 0 });
		}));
		AnimationScene scene = scene(GameRun.bytes(out -> {
			out.writeShort(2);
			for (int mode = 1; mode <= 2; mode++) { // set 0: particles at the actor (mode 1); set 1: again from each (mode 2)
				out.writeShort(mode - 1);
				out.writeInt(0x00010000);
				out.writeShort(1);
				out.writeShort(TARGET);
				out.writeShort(-1);
				out.write(new byte[] { 0, (byte) mode, 0 }); // list 0, group 0 of the particle table
				out.writeInt(0);
				out.writeShort(1); // aimed at sprite 1
				out.writeInt(0x0000ffff);
				out.write(new byte[4]);
				if (mode == 1) {
					out.writeInt(0x00000001); // offset (custom 0, custom 1)
				}
			}
		}));
		AnimatedEntity actor = actor(scene, 1, 40, 40, 0, 0);
		actor(scene, 8, 0, 0); // sprite 1: the group, standing for the actor's own members
		actor.addChild(actor(scene, 1, 10, 10));
		actor.addChild(actor(scene, 1, 50, 10));
		ScriptSystem engine = run.engine();
		SpriteArchive sprites = engine.getSceneAddin().getArchive();
		// Sprite slot 0 is filled so the particle frame's sprite 0 has a source to draw from.
		sprites.getSprites()[0] = SpriteSource.load("animation/0.a", sprites);
		ComponentLoader loader = (ComponentLoader) engine.getAddin(7);
		loader.getActionSets().get((short) 0).attach(actor);

		loader.update();
		List<?> particles = ((ParticleManager) engine.getAddin(9)).getParticles();
		assertEquals("one for each member", 2, particles.size());
		// Set 0 is detached first so that only set 1 runs in the next update.
		loader.getActionSets().get((short) 0).detach(actor);
		loader.getActionSets().get((short) 1).attach(actor);
		loader.update();
		assertEquals("each particle ends and gives one for each member", 4, particles.size());
		for (Object particle : particles) {
			assertTrue(((Particle) particle).isActive());
		}
	}

	/** Starts the game with the given action sets and loads scene 1: a 64x64 map of 16 px tiles, all of kind 0, no sprite. */
	AnimationScene scene(byte[] sets) throws Exception {
		run.file("scene/component/component.bin", sets);
		run.file("map/1.map", GameRun.bytes(out -> {
			out.writeInt(1);
			for (int v : new int[] { 16, 16, 4, 4, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 3, -1, 0, 0 }) {
				out.writeShort(v); // tile size, 4x4 tiles, one grid, flags, spacing; 3 tile shorts: tile 0 without image
			}
			// 16 * 2 + 4 + 16 = 52 bytes: 16 cells of one short each, 4 bytes for the empty object
			// and sprite counts, and 16 attribute bytes.
			out.write(new byte[16 * 2 + 4 + 16]); // cells, no objects or sprites, attributes
		}));
		// An empty scene file with no actors; the tests add actors themselves through actor().
		run.file("scene/1.scene", new byte[2]);
		run.file("scene/script/1.script", new byte[2]);
		run.start();
		// loadScene is not public. The name and parameter types must match exactly, or
		// getDeclaredMethod throws NoSuchMethodException.
		Method load = GameEngine.class.getDeclaredMethod("loadScene", int.class, boolean.class, GameLoadHandler.class,
				float.class);
		load.setAccessible(true);
		// Every call on this handler returns null. That works only while each method it receives
		// returns void or an object, since a null for a primitive return type throws.
		Object progress = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { GameLoadHandler.class },
				(proxy, method, args) -> null);
		AnimationScene scene = (AnimationScene) load.invoke(run.engine(), 1, true, progress, 1.0F);
		assertNotNull("scene 1 loads", scene);
		return scene;
	}

	/** An actor of the class placed at (x, y), the scene's next sprite. */
	AnimatedEntity actor(AnimationScene scene, int classId, int x, int y, int... custom) {
		AnimatedEntity actor = run.engine().getSceneAddin().createActor(classId);
		short[] props = new short[25];
		props[0] = (short) classId;
		// The index is the current list size, so each actor's index matches its position in the
		// scene's sprite list.
		props[1] = (short) scene.getSprites().size();
		props[7] = (short) x;
		props[8] = (short) y;
		props[10] = -1; // no animation
		actor.initFromData(props, custom);
		actor.setScene(scene);
		// The actor is bound to the scene before it is added to the scene's list.
		scene.getSprites().add(actor);
		return actor;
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
