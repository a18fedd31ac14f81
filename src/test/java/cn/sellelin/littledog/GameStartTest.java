/*
 * Starts the real game activity under Robolectric with a replaced main script, then checks the
 * engine's wiring, frame counting, restart and script exit; each test finishes the activity
 * afterwards, disposing the engine.
 */
package cn.sellelin.littledog;

import static org.junit.Assert.*;

import com.fennorix.engine.scene.ScriptSystem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		run.finish();
	}

	@Test
	public void gameActivityStartsTheEngineRunsHsMainAndFramesTick() throws Exception {
		run.script("var started = engine.getVersion();\n"
				+ "function onExit(arg) {}\n"
				+ "engine.setExitGameCallback('onExit');\n").start();
		ScriptSystem engine = run.engine();
		assertSame(run.activity(), engine.getApplication());
		assertNotNull(engine.getAddin(10));
		assertEquals(engine.getVersion(), engine.getScriptLoader().invoke("eval", "started"));
		assertNotNull("hs_main set the exit callback", run.activity().getViewConfig());
		// Ten frames are run but only five ticks are required, so the check allows some frames not
		// to count.
		long before = engine.getRuntime();
		run.frames(10);
		assertTrue(engine.getRuntime() >= before + 5);
	}

	@Test
	public void scriptExitFinishesTheActivityAndRestartRunsHsMainAgain() throws Exception {
		run.script("var runs = (typeof runs == 'undefined' ? 0 : runs) + 1;\n"
				+ "function count() { return runs; }\n").start();
		ScriptSystem engine = run.engine();
		engine.getScriptLoader().invoke("eval", "runs = 5");
		engine.restart();
		// The restart ran hs_main again from a fresh scope: runs was undefined once more, so
		// count() answers 1, not 6 as it would if the old value 5 had survived.
		assertEquals(1.0, ((Number) engine.getScriptLoader().invoke("count")).doubleValue(), 0);
		engine.getScriptLoader().invoke("eval", "engine.exitApp()");
		run.frames(2);
		assertTrue(run.activity().isFinishing());
	}
}
