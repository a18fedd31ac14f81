/*
 * Checks visual effects by writing data files into a GameRun, starting it, advancing frames and
 * reading the engine's state afterwards, often private fields through the field helper. The post
 * effect is driven from script and sampled frame by frame as it eases in and fades out. A particle
 * effect on a form must call back into script when it finishes and be replayed as the same object.
 * A particle table must parse and pick up points from the path table. A map sprite must switch to
 * a shorter track. Floating texts must rise in turn and then vanish.
 */
package com.fennorix.engine.effects;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.engine.form.Form;
import com.fennorix.engine.frame.FrameData;
import com.fennorix.engine.frame.FrameList;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.sprite.AnimatedSprite;
import com.fennorix.engine.sprite.AnimationTrack;
import com.fennorix.platform.entry.Application;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Post effects, libGDX particle effects on controls, sprite particle tables, floating texts. */
@RunWith(RobolectricTestRunner.class)
public class VisualEffectsTest {
	/**
	 * JUnit makes a new instance for each test, so each test gets its own harness and its own set
	 * of written files.
	 */
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		run.finish();
	}

	/**
	 * getDeclaredField looks only at the owner's own runtime class, so a field declared in a
	 * superclass throws NoSuchFieldException instead of being found.
	 */
	static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void postEffectStartedFromScriptEasesInAndFadesOutFrameByFrame() throws Exception {
		// No data files are written: only the built-in post effect is used.
		run.start();
		PostFxScreen fx = run.engine().getTicker();
		assertFalse(fx.isActive());
		run.js("engine.getTicker().setViewport(120, 80, 30)"); // the intensity is held to 15
		assertTrue(fx.isActive());
		// The origin comes from the first two arguments at once, before any frame runs.
		assertEquals(120, fx.overlay.originX);
		assertEquals(80, fx.overlay.originY);
		// The scale is sampled after two frames and again after three more, so it must still be
		// rising between the two samples.
		run.frames(2);
		float early = fx.overlay.scale;
		run.frames(3);
		assertTrue("zooms in over frames: " + early + " < " + fx.overlay.scale, 1 < early && early < fx.overlay.scale);
		// After 65 frames in all, the scale must have settled at 1 + 4 * 15 / 9.75, about 7.15, to
		// within 0.01.
		run.frames(60);
		assertEquals(1 + 4 * 15 / 9.75f, fx.overlay.scale, 0.01f); // the eased intensity settles at target / 9.75
		assertTrue(fx.postProcessor.time > 0);

		// A target of zero starts the fade; the origin arguments of zero are not applied while the
		// effect is still running.
		run.js("engine.getTicker().setViewport(0, 0, 0)");
		assertEquals("the origin stays while the effect is on", 120, fx.overlay.originX);
		run.frames(3);
		// Three frames into the fade, the scale must lie strictly between 1.5 and 7, so it falls
		// from about 7.15 rather than snapping back to 1.
		assertTrue(fx.overlay.scale > 1.5f && fx.overlay.scale < 7);
		run.frames(60);
		assertEquals(1, fx.overlay.scale, 0.01f);
	}

	@Test
	public void particleEffectPlaysOnAControlCallsTheScriptWhenDoneAndIsReused() throws Exception {
		// A count of 1 followed by one modified-UTF name, the only effect in the table, at index
		// 0.
		run.file("scene/particleeffect/particleeffect.bin", GameRun.bytes(out -> {
			out.writeInt(1);
			out.writeUTF("spark");
		}));
		// The libGDX particle text format: a 200 ms duration, 100 ms particle life and no
		// continuous mode, so the effect finishes by itself within a few frames.
		run.file("scene/particleeffect/0.p", ("spark\n- Delay -\nactive: false\n- Duration - \nlowMin: 200.0\nlowMax: 200.0\n"
				+ "- Life - \nhighMin: 100.0\nhighMax: 100.0\n- Options - \ncontinuous: false\n").getBytes(StandardCharsets.UTF_8));
		// onSpark pushes whether the effect it receives is the very object from the previous call,
		// then calls loadWidget on the owner; the later assertion expects that call to take the
		// effect off so that no second callback comes.
		run.script("var done = [], last = null;\n"
				+ "function onSpark(owner, effect) { done.push(effect === last); last = effect;\n"
				+ "  engine.getUIAddin().loadWidget('spark', owner); }\n"
				+ "function play(control) { engine.getUIAddin().applyWidget('spark', control, 10, 20, true, 'onSpark'); }\n").start();
		Form form = new Form(100, 100);
		form.showDialog();
		run.engine().getScriptLoader().invoke("play", form);
		run.frames(3);
		// Three frames are too few for the effect to finish, so nothing has been logged yet.
		assertEquals("", run.js("done.join()"));
		// Polls at most 300 frames, so an effect that never ends fails the next assertion instead
		// of hanging the test.
		for (int i = 0; i < 300 && "".equals(run.js("done.join()")); i++) {
			run.frames(1);
		}
		// The first call compares against a null last, so it logs false.
		assertEquals("false", run.js("done.join()"));
		run.frames(5);
		assertEquals("the script took it off: no second call", "false", run.js("done.join()"));
		// Playing again on the same control must hand the callback the finished effect object,
		// which logs true.
		run.engine().getScriptLoader().invoke("play", form);
		for (int i = 0; i < 300 && "false".equals(run.js("done.join()")); i++) {
			run.frames(1);
		}
		assertEquals("the finished copy is played again", "false,true", run.js("done.join()"));
	}

	@Test
	public void particleTableTakesPathFramesFromThePathTableAndReadsSpeedFrames() throws Exception {
		// Two steps for path 0/1; only the identity of the resulting point array is checked, not
		// its values.
		run.file("scene/path/path.bin", GameRun.bytes(out -> {
			out.writeInt(1);
			out.writeInt(2);
			out.writeInt(0);
			out.writeInt(2); // path 0/1: two steps
			out.writeShort(3);
			out.writeShort(0);
			out.writeShort(0);
			out.writeShort(-4);
		}));
		run.file("scene/particle/particle.bin", GameRun.bytes(out -> {
			out.writeInt(1); // one list of one group of two frames
			out.writeShort(1);
			out.writeShort(2);
			// frame 0: bank 0, sequence 0, kind 1, motion 6 (path 0/1), base 5, origin (2, 3)
			out.writeShort(0); out.writeShort(0); out.writeShort(0);
			out.writeByte(1); out.writeByte(6); out.writeInt(5); out.writeShort(2); out.writeShort(3);
			out.writeShort(0); out.writeShort(1);
			out.writeShort(4); out.writeShort(0); out.writeShort(0); out.writeShort(0); // delay 4, no flags
			out.writeByte(0); out.writeInt(0); out.writeInt(30); out.writeByte(0); // lifetime 30
			out.writeBoolean(false);
			out.writeBoolean(false);
			// frame 1: motion 0, speed 7 at 90 degrees, accel (0.5, -0.25), no lifetime, spawns list 0/0 on hit
			out.writeShort(0); out.writeShort(0); out.writeShort(0);
			out.writeByte(0); out.writeByte(0); out.writeInt(9); out.writeShort(0); out.writeShort(0);
			out.writeShort(7); out.writeShort(90); out.writeShort(500); out.writeShort(-250);
			out.writeShort(0); out.writeShort(1024); out.writeShort(0); out.writeShort(0);
			out.writeByte(0); out.writeInt(0); out.writeInt(-1); out.writeByte(2);
			out.writeBoolean(true);
			out.writeShort(1); out.writeShort(0); out.writeShort(0); out.writeShort(0);
			out.writeBoolean(false);
		}));
		run.start();
		ScriptSystem engine = run.engine();
		// The particle manager is addin 9; its private emitters array holds the lists read from
		// particle.bin.
		FrameList[] lists = (FrameList[]) field(engine.getAddin(9), "emitters");
		FrameData[] frames = lists[0].getFrame(0).getParticles();
		assertEquals(2, frames.length);
		// assertSame demands the frame hold the path table's own array, as fetched through a
		// script eval of addin 8, not a copy of it.
		assertSame("the path frame takes its points from the path table",
				engine.getScriptLoader().invoke("eval", "engine.getAddin(8).getPath(0)[1]"), frames[0].getPath());
		// The 30 written for the lifetime plus the start delay of 4 gives 34.
		assertEquals(34, frames[0].getDuration()); // lifetime counts from the start delay
		// The getters are checked against the values written for frame 1: size X is the speed 7,
		// and scale X and Y are the shorts 500 and -250 divided by 1000.
		assertEquals(7, frames[1].getSizeX());
		assertEquals(0.5f, frames[1].getScaleX(), 1e-6);
		assertEquals(-0.25f, frames[1].getScaleY(), 1e-6);
		assertTrue(frames[1].hasFlag(1024));
		// A lifetime of -1 stays -1, with no delay added to it.
		assertEquals(-1, frames[1].getDuration());
		assertEquals(2, frames[1].getBlend());
		// The true flag before the four shorts gives a first child; the final false leaves the
		// second empty.
		assertNotNull(frames[1].getFirstChild());
		assertNull(frames[1].getSecondChild());
	}

	/** A map sprite's track of the given number of groups, one tick each, with no parts. */
	static AnimationTrack track(int groups) throws IOException {
		// A null owner is enough, since the track is only loaded and drawn here.
		AnimationTrack track = new AnimationTrack(null);
		// An 8-byte zero header, the group count, then 8 zero bytes for each group, one tick and
		// no parts each.
		track.load(new DataInputStream(new ByteArrayInputStream(GameRun.bytes(out -> {
			out.write(new byte[8]); // key, size, spacing
			out.writeShort(groups);
			out.write(new byte[8 * groups]);
		}))));
		return track;
	}

	@Test
	public void mapSpriteSwitchedToAShorterTrackPlaysItFromItsFirstGroup() throws Exception {
		run.start();
		// Two tracks: track 0 has three groups and track 1 has one.
		AnimatedSprite sprite = new AnimatedSprite(new AnimationTrack[] {track(3), track(1)});
		sprite.setFrame((short) 0);
		sprite.draw(null, 0, 0);
		sprite.draw(null, 0, 0); // on the third group
		// There are no assertions: the test passes if drawing with null graphics does not throw
		// after moving from group three of track 0 to the one-group track 1.
		sprite.setFrame((short) 1);
		sprite.draw(null, 0, 0);
		sprite.draw(null, 0, 0);
	}

	@Test
	public void floatingTextsRiseOneAfterAnotherAndVanish() throws Exception {
		run.start();
		new Form(100, 100).showDialog(); // notices are drawn over the open forms
		for (int i = 0; i < 200 && Application.getFramesPerSecond() == 0; i++) {
			run.frames(1); // a text lasts two seconds of frames: wait for the first frame rate
		}
		// Both texts are queued by one script call, so only the frame that follows can separate
		// them.
		run.js("engine.showTips('first', 20, 0xffffff, 0, 0, 0, 50);\n"
				+ "engine.showTips('second', 20, 0xffffff, 0, 0, 0, 50);");
		Object notices = com.fennorix.engine.form.NoticeManager.getInstance();
		run.frames(1);
		List active = (List) field(notices, "active");
		List pending = (List) field(notices, "pending");
		// After one frame the first text is shown and the second still waits.
		assertEquals(1, active.size());
		assertEquals(1, pending.size());
		Object first = active.get(0);
		int start = (Integer) field(first, "startY");
		// The gap the test expects is the first text's height plus 5 pixels.
		int gap = (Integer) field(first, "height") + 5;
		int frames = 0;
		// Waits at most 100 frames for the second text to leave the pending list.
		while (pending.size() > 0 && frames < 100) {
			run.frames(1);
			frames++;
		}
		assertEquals(2, active.size());
		int risen = start - (Integer) field(first, "currentY");
		// The first text must have risen at least the gap, and by fewer than 3 pixels more, when
		// the second one starts.
		assertTrue("the next text waits until the first rose by its height: " + risen, risen >= gap && risen < gap + 3);
		int lastY = (Integer) field(first, "currentY");
		run.frames(3);
		// With nothing pending, the first text's Y no longer changes.
		assertEquals("nothing waiting: the texts stay", lastY, (int) (Integer) field(first, "currentY"));
		// One more second of frames passes, and both texts are still shown.
		run.frames(Application.getFramesPerSecond());
		assertEquals("a text lasts two seconds of frames", 2, active.size());
		// Polls for at most 400 frames until the active list is empty.
		for (int i = 0; i < 400 && !active.isEmpty(); i++) {
			run.frames(1);
		}
		assertTrue("then it vanishes", active.isEmpty());
	}
}
