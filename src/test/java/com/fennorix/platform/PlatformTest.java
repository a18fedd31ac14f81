/*
 * Exercises the platform layer under Robolectric after a GameRun has started. It covers record
 * files under the app's files directory, keyed by number and the current extension, and data files
 * that hide assets of the same name. It also covers once-a-frame sound playback, a texture whose
 * size is known off the main thread, and screen on and off broadcasts. Each test starts the run,
 * then calls the platform classes directly.
 */
package com.fennorix.platform;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ActivityInfo;

import cn.sellelin.littledog.GameRun;

import com.fennorix.core.media.AudioClip;
import com.fennorix.platform.entry.ExternalEventsReceiver;
import com.fennorix.platform.io.AppPaths;
import com.fennorix.platform.resource.AudioHandle;
import com.fennorix.platform.resource.RecordFileStore;
import com.fennorix.platform.resource.TextureHandle;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform layer as the game activity joins it: record files, data lookup, sounds across frames. */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/**
	 * JUnit makes a new instance per test method, so each test gets its own game.
	 */
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		run.finish();
	}

	/** config.bin: short width, short height, long setting. */
	private static byte[] config(int w, int h) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(w);
		out.writeShort(h);
		// The long is written to complete the format and is not checked here.
		out.writeLong(7);
		return bytes.toByteArray();
	}

	private static com.badlogic.gdx.b.c clip(AudioClip sound) throws Exception {
		// The cast to AudioHandle's field assumes createSound returned an AudioHandle.
		Field f = AudioHandle.class.getDeclaredField("clip");
		f.setAccessible(true);
		return (com.badlogic.gdx.b.c) f.get(sound);
	}

	@Test
	public void recordsAreWrittenReadFoundAndDeletedUnderTheFilesDirectory() throws Exception {
		run.start();
		// forExtension is static state: it chooses the suffix, and so the file, that every later
		// record call uses.
		RecordFileStore.forExtension(".v0002.rec");
		// Only the first length bytes are stored: {1, 2, 3, 4} with length 3 is saved as {1, 2,
		// 3}.
		RecordFileStore.writeRecord(3, new byte[] { 1, 2, 3, 4 }, 3);
		File file = new File(run.activity().getFilesDir(), "record/3.v0002.rec");
		assertTrue(file.isFile());
		assertArrayEquals(new byte[] { 1, 2, 3 }, RecordFileStore.readRecord(3));
		// a shorter record replaces the whole file
		RecordFileStore.writeRecord(3, new byte[] { 9 }, 1);
		assertArrayEquals(new byte[] { 9 }, RecordFileStore.readRecord(3));
		assertTrue(RecordFileStore.recordExists(3));
		// the extension names another kind of record
		RecordFileStore.forExtension(".v0002.ssv");
		// With the .ssv suffix, record 3 maps to a file that does not exist, so it is reported as
		// absent.
		assertFalse(RecordFileStore.recordExists(3));
		assertNull(RecordFileStore.readRecord(3));
		// The suffix is switched back first so that the .rec file is the one deleted.
		RecordFileStore.forExtension(".v0002.rec");
		RecordFileStore.deleteRecord(3);
		assertFalse(file.exists());
		assertFalse(RecordFileStore.recordExists(3));
		assertNull(RecordFileStore.readRecord(3));
	}

	@Test
	public void aDataFileIsFoundBeforeTheAssetOfTheSameName() throws Exception {
		// 640 by 360 is wider than tall, which is why landscape is expected below.
		byte[] mine = config(640, 360);
		run.file("config.bin", mine).start();
		// the platform started from the data path's config.bin: landscape with its virtual size
		assertEquals(640, run.activity().getViewManager().getVirtualWidth());
		assertEquals(360, run.engine().getVirtualHeight());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, run.activity().getRequestedOrientation());
		assertArrayEquals(mine, AppPaths.readBytes("config.bin"));
		// once the data copy is deleted the shipped asset shows through again
		assertTrue(AppPaths.deleteFile("config.bin"));
		byte[] asset = AppPaths.readBytes("config.bin");
		assertNotNull(asset);
		assertFalse(Arrays.equals(mine, asset));
		// A name found in neither the data path nor the assets gives null rather than an
		// exception.
		assertNull(AppPaths.open("no/such.bin"));
		assertNull(AppPaths.readBytes("no/such.bin"));
	}

	@Test
	public void aSoundPlaysStopsAndPlaysAgainOnTheNextFrame() throws Exception {
		run.file("sound/hit.ogg", "x".getBytes(StandardCharsets.UTF_8)).start();
		AudioClip sound = run.engine().createSound("sound/hit.ogg");
		com.badlogic.gdx.b.c clip = clip(sound);
		assertEquals(AppPaths.getDataPath() + "sound/hit.ogg", clip.file.path());
		assertEquals("a sound not in the data path comes from the assets' res/", "res/sound/other.ogg",
				clip(run.engine().createSound("sound/other.ogg")).file.path());

		sound.start();
		sound.start();
		assertEquals("once per frame", 1, clip.playCount);
		assertEquals(1, clip.playing.size());
		// stop does not lift the once-a-frame limit: a start later in the same frame still does
		// not play.
		sound.stop();
		assertTrue(clip.playing.isEmpty());
		sound.start();
		assertEquals("not again within the frame", 1, clip.playCount);
		run.frames(1);
		sound.start();
		assertEquals(2, clip.playCount);
		assertEquals(1, clip.playing.size());
	}

	@Test
	public void aTextureLoadedOffTheMainThreadKnowsItsSizeAtOnce() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(6, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		run.file("img/t.png", png.toByteArray()).start();
		// The texture is acquired on a worker thread and reports 6 by 4 before any frame runs.
		int[] size = Executors.newSingleThreadExecutor().submit(() -> {
			TextureHandle texture = TextureHandle.acquire("img/t.png");
			return new int[] { texture.getWidth(), texture.getHeight() };
		}).get();
		assertArrayEquals(new int[] { 6, 4 }, size);
		run.frames(1);
		TextureHandle texture = TextureHandle.acquire("img/t.png");
		// The GL texture itself exists only after a frame has run on the main thread.
		assertNotNull("made on the main thread", texture.getTexture());
		texture.freeResources();
		// A second free must not fail.
		texture.freeResources();
	}

	@Test
	public void theScreenStateFollowsTheSystemBroadcasts() throws Exception {
		run.start();
		// The receiver is fed intents directly, without going through the system's broadcast
		// delivery.
		ExternalEventsReceiver receiver = new ExternalEventsReceiver(run.activity().getViewManager());
		receiver.onReceive(run.activity(), new Intent(Intent.ACTION_SCREEN_OFF));
		assertFalse(receiver.isScreenOn());
		receiver.onReceive(run.activity(), new Intent(Intent.ACTION_SCREEN_ON));
		assertTrue(receiver.isScreenOn());
	}
}
