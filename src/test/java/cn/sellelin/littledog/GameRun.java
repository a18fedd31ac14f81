package cn.sellelin.littledog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fennorix.engine.scene.ScriptSystem;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper: the real game activity under Robolectric. Data files written with {@link #file} before {@link #start}
 * go to the data path, where the game looks before its assets; {@link #frames} runs the main looper frame by frame.
 */
public final class GameRun {

	public ActivityController<GameActivity> controller;

	/** Writes a data file (the data path is the files directory) that the game finds before the shipped asset. */
	public GameRun file(String path, byte[] data) throws IOException {
		// Paths are relative to the files directory, which is the data path the game reads before
		// its assets.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
		return this;
	}

	/** Replaces the main script hs_main for this run. */
	public GameRun script(String js) throws IOException {
		// This overrides the shipped script/hs_main.js through the data-path lookup.
		return file("script/hs_main.js", js.getBytes(StandardCharsets.UTF_8));
	}

	/** Creates, starts and resumes the game activity, then runs its first frame (the engine starts there). */
	public GameRun start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		// The engine starts in the first frame, so one frame runs before the engine is used.
		frames(1);
		return this;
	}

	/** Runs n frames of the game loop (and whatever the main looper has due meanwhile). */
	public GameRun frames(int n) {
		for (int i = 0; i < n; i++) {
			// Each step is 17 ms of looper time, about one frame at 60 frames per second.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
		}
		return this;
	}

	public GameActivity activity() {
		return controller.get();
	}

	/** Evaluates script code in hs_main's scope; returns its value as a Java value. */
	public Object js(String code) {
		return engine().getScriptLoader().invoke("eval", code);
	}

	public interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	/** The bytes that body writes: data files are built with it. */
	public static byte[] bytes(Body body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		body.write(out);
		// The stream is flushed so that every written byte is in the array.
		out.flush();
		return bytes.toByteArray();
	}

	public ScriptSystem engine() {
		return ScriptSystem.getInstance();
	}

	/** Pauses, stops and destroys the activity: the engine is disposed. */
	public void finish() {
		// Teardown is skipped for an activity that is already destroyed, so finish() may be called
		// twice.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}
}
