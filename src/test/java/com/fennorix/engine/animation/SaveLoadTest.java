/*
 * Checks what the engine writes under files/record and reads back, on the scene data that
 * SceneLoadTest.writeGame builds and with its load-recording helpers. Restarts are modelled by
 * finishing run and assigning a new GameRun, which starts from whatever files the previous one
 * left. The tests follow the game archive per record id, the separate super-variable record and
 * the saved runtime. They also cover failures: a deleted archive, an unreadable timer record, an
 * archive path that cannot be written, and a gamedata.bin that ends early.
 */
package com.fennorix.engine.animation;

import static com.fennorix.engine.animation.SceneLoadTest.*;
import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.EOFException;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game archive (.v0002.rec), the super variables (.v0002.ssv) and the runtime record, with the scene data
 * of {@link SceneLoadTest}. System variable 0 is kept in the archive, 1 is super. (Timers and guide progress kept per
 * archive: engine/timer/TimersTextsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {
	/**
	 * Not final, because the restart tests replace it with a new GameRun; tearDown finishes
	 * whichever one is current.
	 */
	GameRun run = new GameRun();

	@After
	public void tearDown() {
		run.finish();
	}

	Object js(String code) {
		// Runs code through the script scope, so the engine's script bindings are exercised as a
		// game script would use them.
		return run.engine().getScriptLoader().invoke("eval", code);
	}

	static File record(String name) {
		// Resolves a record file under the app's files directory, where the tests look for what
		// the engine wrote.
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "record/" + name);
	}

	@Test
	public void continueAfterARestartLoadsTheSavedHeroFlagsAndArchiveVariablesIntoTheGivenScene() throws Exception {
		writeGame(run);
		run.start();
		ScriptSystem engine = run.engine();
		GameData data = engine.getGameDataAddin();
		recordLoads(engine);
		// Starts a new game in scene 1; waitForLoads returns the statuses seen so far, "0" for a
		// new-game load.
		engine.newGameLoad(0, 1);
		assertEquals("0", waitForLoads(run, 1));
		PlayerInventory hero = engine.getCurHero();
		hero.setProperty(1, 150);
		hero.setPosition(700, 350);
		data.getTask(0).setValue((short) 3);
		data.getSystemVariate(0).setValue(9);
		data.getSystemVariate(1).setValue(5);
		// Record 0 has no archive until saveGameArchive writes 0.v0002.rec.
		assertFalse(engine.gameArchiveExist(0));
		js("engine.saveGameArchive()");
		assertTrue(engine.gameArchiveExist(0));
		assertTrue(record("0.v0002.rec").isFile());

		run.finish();
		run = new GameRun().start();
		engine = run.engine();
		data = engine.getGameDataAddin();
		recordLoads(engine);
		// Super variable 1 is set after the restart and before the continue, so the 6 asserted
		// afterwards shows that loading the archive does not touch it.
		data.getSystemVariate(1).setValue(6);
		// continueGameLoad with a scene id loads the saved game with status 1. The hero still gets
		// the saved position rather than the scene's start.
		js("engine.continueGameLoad(2)"); // the saved game, entered in scene 2
		assertEquals("1", waitForLoads(run, 1));
		assertEquals(1, engine.getGameLoadType());
		assertNotNull("hs_main shows the game form", engine.getGameForm());
		assertEquals(2, engine.getCurSceneId());
		hero = engine.getCurHero();
		assertSame(hero, engine.getSceneActor(0));
		assertEquals(150, hero.getProperty(1));
		assertEquals("the saved place, not scene 2's start", 700, hero.getX());
		assertEquals(350, hero.getY());
		assertEquals(3, data.getTask(0).getValue());
		assertEquals(9, data.getSystemVariate(0).getValue());
		assertEquals("super variables are not in the archive", 6, data.getSystemVariate(1).getValue());
	}

	@Test
	public void continueInAGameDropsWhatThatGameRememberedOfItsScenes() throws Exception {
		writeGame(run);
		writeLoadingForm(run, 9);
		run.start();
		ScriptSystem engine = run.engine();
		recordLoads(engine);
		useLoadingForm(engine);
		engine.newGameLoad(0, 1);
		assertEquals("0", waitForLoads(run, 1));
		// The archive holds scene 1's state before the later moves, so the continue below must not
		// bring back scene 2's moved actor.
		engine.saveGameArchive(); // scene 1, before scene 2 was ever seen

		js("engine.switchSceneLoad(2, 100, 100, 1, 9)");
		assertEquals("0,2", waitForLoads(run, 2));
		// Actor 1 is kept by its scene, so its x of 50 survives leaving and re-entering scene 2.
		engine.getSceneActor(1).setPosition(50, 60); // scene 2 keeps this when it is left
		js("engine.switchSceneLoad(1, 600, 300, 1, 9)");
		assertEquals("0,2,2", waitForLoads(run, 3));
		js("engine.switchSceneLoad(2, 100, 100, 1, 9)");
		assertEquals("0,2,2,2", waitForLoads(run, 4));
		assertEquals(50, engine.getSceneActor(1).getX());

		engine.getGameForm().hide(); // the game is not painted while it loads
		js("engine.continueGameLoad()");
		assertEquals("0,2,2,2,1", waitForLoads(run, 5));
		assertEquals(1, engine.getCurSceneId());
		// After the continue scene 1 has the archive's x of 200. Re-entering scene 2 then gives
		// 200 rather than 50, so the continue discarded what that game remembered of scene 2.
		assertEquals("scene 1 as the archive has it", 200, engine.getSceneActor(1).getX());
		engine.getGameForm().show();
		js("engine.switchSceneLoad(2, 100, 100, 1, 9)");
		assertEquals("0,2,2,2,1,2", waitForLoads(run, 6));
		assertEquals("scene 2 as its data has it", 200, engine.getSceneActor(1).getX());
	}

	@Test
	public void superVariablesAreSavedApartReadWhenTheirRecordIsChosenAndAfterARestart() throws Exception {
		writeGame(run);
		run.start();
		GameData data = run.engine().getGameDataAddin();
		data.getSystemVariate(1).setValue(5);
		js("engine.saveSuperSystemVariates()");
		assertTrue(record("0.v0002.ssv").isFile());

		data.getSystemVariate(1).setValue(0);
		// Choosing record 0 reads its .ssv back and restores 5. Record 1 has no file, so the
		// variable is reset to 0.
		js("engine.setSuperSystemVariatesRecordID(0)");
		assertEquals(5, data.getSystemVariate(1).getValue());
		js("engine.setSuperSystemVariatesRecordID(1)");
		assertEquals("record 1 was never saved", 0, data.getSystemVariate(1).getValue());
		// Twenty frames let the runtime advance before it is read, so the restart check compares
		// against a value above zero.
		run.frames(20);
		long runtime = run.engine().getRuntime();

		run.finish(); // the engine saves its runtime when it is disposed
		run = new GameRun().start();
		data = run.engine().getGameDataAddin();
		assertEquals("record 0 is read at start", 5, data.getSystemVariate(1).getValue());
		// The comparison is >= because the new engine resumes from the saved runtime and may add
		// more.
		assertTrue("the runtime goes on from the saved one", run.engine().getRuntime() >= runtime);

		assertTrue(run.engine().deleteSuperSystemVariate(0));
		assertFalse(record("0.v0002.ssv").exists());
	}

	@Test
	public void theArchiveGoesToTheChosenRecordAndOnceDeletedContinueReportsTheFailure() throws Exception {
		writeGame(run);
		run.start();
		ScriptSystem engine = run.engine();
		recordLoads(engine);
		engine.newGameLoad(0, 1);
		assertEquals("0", waitForLoads(run, 1));
		// setGameArchiveRecordID picks the slot that saveGameArchive writes, here file
		// 2.v0002.rec, and slot 0 stays empty.
		js("engine.setGameArchiveRecordID(2); engine.saveGameArchive()");
		assertTrue(record("2.v0002.rec").isFile());
		assertTrue(engine.gameArchiveExist(2));
		assertFalse(engine.gameArchiveExist(0));

		assertEquals(true, js("engine.deleteGameArchive(2)"));
		assertFalse(engine.gameArchiveExist(2));
		assertFalse(record("2.v0002.rec").exists());
		engine.continueGameLoad();
		// continueGameLoad without an id uses the chosen record 2, which is gone, so the only new
		// entry is a failure after the earlier "0".
		assertEquals("0,fail", waitForLoads(run, 2));
	}

	@Test
	public void aRecordThatFailsToReadIsKeptAndAnArchiveThatCannotBeWrittenFailsInTheScript() throws Exception {
		// The timer file holds a count of 1 and one int, then ends, so reading it fails. The
		// assertion below checks that the engine leaves the file as it was instead of rewriting
		// it.
		byte[] cut = GameRun.bytes(out -> { // one timer, cut short after its id
			out.writeInt(1);
			out.writeInt(8);
		});
		run.file("record/0.timer", cut);
		writeGame(run);
		run.start();
		assertArrayEquals("not overwritten with no timers", cut, Files.readAllBytes(record("0.timer").toPath()));

		ScriptSystem engine = run.engine();
		recordLoads(engine);
		engine.newGameLoad(0, 1);
		assertEquals("0", waitForLoads(run, 1));
		// A directory created inside the archive path makes that path a directory, so writing the
		// archive fails and the exception reaches the script's catch.
		assertTrue(new File(record("0.v0002.rec"), "in-the-way").mkdirs()); // the archive cannot be written
		assertEquals("failed", js("try { engine.saveGameArchive(); 'saved' } catch (e) { 'failed' }"));
	}

	@Test
	public void aGameDataFileCutShortStopsTheStartWithItsReadError() throws Exception {
		// Three bytes, far fewer than the header writeGame writes, so reading runs off the end.
		run.file("scene/gamedata/gamedata.bin", new byte[] {8, 4, 0});
		try {
			new GameRun().start();
			fail("the engine started on half its data");
		} catch (Exception e) {
			// The EOFException is accepted either as thrown or as the direct cause of the
			// exception the start throws.
			assertTrue(String.valueOf(e), e instanceof EOFException || e.getCause() instanceof EOFException);
		}
		writeGame(run); // the whole data: the game starts
		run.start();
		// With the full data the start succeeds and the system variable table has writeGame's two
		// entries.
		assertEquals(2, run.engine().getGameDataAddin().getSystemVariables().length);
	}
}
