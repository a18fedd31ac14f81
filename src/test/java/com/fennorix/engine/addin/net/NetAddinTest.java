/*
 * Runs the net add-in's script calls against a local GameServer on a free port, or with no server
 * at all. start writes server.config.xml with the game server URL and an IP lookup URL of that URL
 * plus "/ip", then loads SCRIPT. In SCRIPT every callback stores its arguments in got under its
 * own key. Callbacks arrive from the add-in's threads, so the tests poll for them through await.
 * The cases cover IP lookup, player name and UUID, data and ranking uploads, resource updates,
 * network time, and how server errors or a missing server reach the script. tearDown finishes the
 * game before stopping any server still running.
 */
package com.fennorix.engine.addin.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.sellelin.littledog.GameRun;

import com.fennorix.core.net.HttpRequest;
import com.fennorix.engine.addin.script.BindingScope;

import gameserver.GameServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetAddinTest {
	@Rule
	public final TemporaryFolder tmp = new TemporaryFolder();

	final GameRun run = new GameRun();
	GameServer server;

	// every callback stores what it got under its own name in got
	static final String SCRIPT = "var got = {};\n"
			+ "function keep(k) { return function(a, b) { got[k] = b === undefined ? String(a) : a + '|' + b; }; }\n"
			+ "var onList = keep('list'), onUpload = keep('upload'), onRank = keep('rank'), onTime = keep('time');\n"
			+ "var onProg = keep('prog'), onDone = keep('done'), onFail = keep('fail');\n"
			+ "function onArray(a) { got.list = a == null ? 'null' : a.length() + ':' + a.getJSONObject(0).getString('name'); }\n"
			+ "function get(k) { return got[k] === undefined ? null : got[k]; }\n";

	@After
	public void tearDown() {
		run.finish();
		// server stays null in the test that uses start("null"), and the error test stops and
		// clears it itself; the check avoids a stop on null or a second stop.
		if (server != null) {
			server.stop();
		}
	}

	private BindingScope start(String url) throws Exception {
		run.file("configs/server.config.xml", ("game_server_url=" + url + "\nip_lookup_url=" + url + "/ip\n")
				.getBytes(StandardCharsets.UTF_8));
		run.script(SCRIPT).start();
		return run.engine().getScriptLoader();
	}

	private BindingScope startWithServer(File resources) throws Exception {
		server = new GameServer(resources);
		// Port 0 lets the server take any free port, which getPort then reports for the URL.
		server.start(0);
		return start("http://127.0.0.1:" + server.getPort());
	}

	// waits for the script callback k (they come from the add-in's threads)
	private static String await(BindingScope js, String k) throws InterruptedException {
		// Polls up to 300 times at 20 ms, about 6 s. fail throws an AssertionError, so the return
		// after it only satisfies the method's return type.
		for (int i = 0; i < 300; i++) {
			Object v = js.invoke("get", k);
			if (v != null) {
				return v.toString();
			}
			Thread.sleep(20);
		}
		fail("no callback " + k);
		return null;
	}

	@Test
	public void scriptTalksToTheGameServer() throws Exception {
		File res = tmp.newFolder("res");
		new File(res, "ui").mkdirs();
		Files.write(new File(res, "ui/7.u").toPath(), new byte[] {1, 2, 3});
		BindingScope js = startWithServer(res);
		// The IP lookup runs on its own after start and its answer is read through getArgument, so
		// the test waits up to 2 s for it before asserting.
		for (int i = 0; i < 100 && run.engine().getArgument() == null; i++) {
			Thread.sleep(20);
		}
		assertEquals("the IP lookup answers with the address the server saw", "127.0.0.1", run.engine().getArgument());

		js.invoke("eval", "engine.setPlayerName('Ann')");
		assertEquals("Ann", js.invoke("eval", "engine.getPlayerName()"));
		String uuid = run.engine().getPlayerUUID();
		assertTrue(uuid.contains("#"));
		assertEquals(uuid, js.invoke("eval", "engine.getPlayerUUID()"));

		js.invoke("eval", "engine.statisticalData('level', '3')");
		js.invoke("eval", "var m = new java.util.HashMap(); m.put('coins', '42'); engine.uploadData(m, 'onUpload', true)");
		// The upload callback gets status 1 and the server's JSON answer; substring(2) drops the
		// "1|" prefix. The answer echoes the uploaded map, with the player name added, and the
		// uuid.
		JSONObject up = new JSONObject(await(js, "upload").substring(2));
		assertTrue(await(js, "upload").startsWith("1|"));
		assertEquals("42", up.getJSONObject("data").getString("coins"));
		assertEquals("Ann", up.getJSONObject("data").getString("name"));
		assertEquals(uuid, up.getString("uuid"));

		js.invoke("eval", "engine.uploadRankingData('best', '120', 'onRank')");
		JSONObject rank = new JSONObject(await(js, "rank").substring(2));
		// The first score posted to an empty board "best" ranks 1, with score 120 parsed from the
		// string '120'.
		assertEquals(1, rank.getInt("rank"));
		assertEquals(120, rank.getInt("score"));

		js.invoke("eval", "engine.getJSONArray('ranking/list?board=best', 'onArray')");
		assertEquals("1:Ann", await(js, "list"));
		js.invoke("eval", "engine.viewRankingData('best')");
		// viewRankingData starts an activity whose data URL is the server URL with ranking/view,
		// the board and the player's uuid.
		assertTrue(shadowOf(run.activity()).getNextStartedActivity().getDataString()
				.startsWith(HttpRequest.getServerUrl() + "ranking/view?board=best&uuid="));

		js.invoke("eval", "engine.updateResource('onProg', 'onDone', 'onFail')");
		// updateResource copies the server's ui/7.u into the app's files directory, calls onDone
		// with true, and leaves 100 as the last progress value.
		assertEquals("true", await(js, "done"));
		assertEquals("100", await(js, "prog"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(run.activity().getFilesDir(), "ui/7.u").toPath()));

		long before = System.currentTimeMillis();
		js.invoke("eval", "engine.getCurrentMillionSecondsFromNetwork('onTime')");
		long time = Long.parseLong(await(js, "time"));
		// The network time must fall between the local clock before the call and after its answer.
		assertTrue(time >= before && time <= System.currentTimeMillis());

		// the statistics call reached the server: it counts a second event for this uuid
		HashMap p = new HashMap();
		p.put("uuid", uuid);
		p.put("event", "x");
		assertEquals(2, new JSONObject(HttpRequest.post(HttpRequest.getServerUrl() + "statistics", p)).getInt("count"));
	}

	@Test
	public void resourceUpdateKeepsTheServerVersionAndFetchesOnlyNewerFiles() throws Exception {
		File res = tmp.newFolder("res");
		File a = new File(res, "a.bin");
		Files.write(a.toPath(), new byte[] {9});
		// The file's modification time serves as its version, here 1000000 ms. The first update
		// fetches a.bin and keeps that version.
		a.setLastModified(1000000L);
		BindingScope js = startWithServer(res);
		js.invoke("eval", "engine.updateResource('onProg', 'onDone', 'onFail')");
		assertEquals("true", await(js, "done"));

		js.invoke("eval", "got = {}; engine.updateResource('onProg', 'onDone', 'onFail')");
		// With no file newer than the kept version, onDone gets false and onProg is never called.
		assertEquals("nothing newer than the kept version", "false", await(js, "done"));
		assertNull(js.invoke("get", "prog"));

		File b = new File(res, "b.bin");
		try (FileOutputStream out = new FileOutputStream(b)) {
			out.write(5);
		}
		b.setLastModified(2000000L);
		// a.bin is deleted locally so that a fetch of it would show. Only b.bin, at 2000000, is
		// newer than the kept version.
		new File(run.activity().getFilesDir(), "a.bin").delete();
		js.invoke("eval", "got = {}; engine.updateResource('onProg', 'onDone', 'onFail')");
		assertEquals("true", await(js, "done"));
		assertTrue(new File(run.activity().getFilesDir(), "b.bin").exists());
		assertFalse("a.bin is not newer than the version kept", new File(run.activity().getFilesDir(), "a.bin").exists());
	}

	@Test
	public void serverErrorsReachTheScriptAsFailures() throws Exception {
		// A null resource folder gives the server nothing to serve, which is enough for the error
		// cases.
		BindingScope js = startWithServer(null);
		// 'lots' is not a number, so the server rejects the score and the callback's status is 0.
		js.invoke("eval", "engine.uploadRankingData('best', 'lots', 'onRank')");
		assertTrue(await(js, "rank").startsWith("0|"));
		js.invoke("eval", "engine.getJSONArray('no/such/call', 'onArray')");
		assertEquals("null", await(js, "list"));
		// Stopping the server before the update makes its connection fail. onFail receives the
		// exception text and onDone is never called.
		server.stop();
		server = null;
		js.invoke("eval", "engine.updateResource('onProg', 'onDone', 'onFail')");
		assertTrue(await(js, "fail").contains("Exception"));
		assertNull(js.invoke("get", "done"));
	}

	@Test
	public void withoutAGameServerCallsFailAtOnce() throws Exception {
		// The string "null" as the URL means no game server. The upload calls answer before eval
		// returns, so get is checked at once. updateResource and the time call still answer
		// through callbacks, the time with 0.
		BindingScope js = start("null");
		js.invoke("eval", "engine.uploadRankingData('best', '1', 'onRank')");
		assertEquals("0|no game server", js.invoke("get", "rank"));
		js.invoke("eval", "engine.uploadData(new java.util.HashMap(), 'onUpload', false)");
		assertEquals("0|no game server", js.invoke("get", "upload"));
		js.invoke("eval", "engine.updateResource('onProg', 'onDone', 'onFail')");
		assertEquals("no game server", await(js, "fail"));
		js.invoke("eval", "engine.getCurrentMillionSecondsFromNetwork('onTime')");
		assertEquals("0", await(js, "time"));
	}
}
