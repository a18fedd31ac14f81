package com.fennorix.engine.animation;

import static org.junit.Assert.*;

import cn.sellelin.littledog.GameRun;

import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.InventoryManager;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.data2.GoodsData;
import com.fennorix.engine.data2.ItemState;
import com.fennorix.engine.form.ListItem;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.sprite.TileMap;

import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** New game / switch scene through the shipped hs_main, with the smallest real scene data built here. */
@RunWith(RobolectricTestRunner.class)
public class SceneLoadTest {
	/**
	 * JUnit makes a new instance for each test method, so every test starts from its own GameRun
	 * with no files from another test.
	 */
	final GameRun run = new GameRun();

	@After
	public void tearDown() {
		// Runs after every test, including one whose assertion failed.
		run.finish();
	}

	/**
	 * Each value is written as two big-endian bytes, its low 16 bits, so -1 goes out as 0xFFFF.
	 */
	static void shorts(DataOutputStream out, int... values) throws IOException {
		for (int v : values) {
			out.writeShort(v);
		}
	}

	/**
	 * One hero (hero 0: level 1 of 9, max HP curve 100, every value at most 999), task flag 0, system variables 0
	 * (kind 1, archive) and 1 (kind 0, super); equipment 0, 1, 2 (order 3, 1, 2); goods 0 and 1, where goods 1 is
	 * composed of goods 0 and two of equipment 0; scenes 1 and 2, each a 64x40 map of 16 px tiles with the hero and a
	 * kept idle actor, no rules. scene.bin starts at scene 1 with one hero slot.
	 */
	static void writeGame(GameRun run) throws IOException {
		run.file("scene/gamedata/gamedata.bin", GameRun.bytes(out -> {
			out.write(new byte[4]); // width, height, flagA, flagB
			out.writeInt(0); // revision
			shorts(out, -1, 0); // map trigger
			out.writeByte(1); // one equipment slot type with 2 slots (empty slots are in the archive too)
			out.writeInt(2);
			for (int i = 0; i < 9; i++) {
				shorts(out, 0, 0, 0, 0, 0); // animations and sequences: none
			}
			out.writeShort(0); // start id
			// The fourteen tables are read one after another, so each must be present in this
			// order; any table not filled here is written with a count of 0.
			for (int table = 0; table < 14; table++) {
				if (table == 0) { // task flag: name, type, description
					out.writeShort(1);
					out.writeInt(-1);
					out.writeByte(0);
					out.writeInt(-1);
				} else if (table == 1) { // system variables: kind 1 then kind 0
					out.writeShort(2);
					out.writeByte(1);
					out.writeByte(0);
				} else if (table == 5) { // equipment: no compositions, slot type 0, no level limit, score 0
					out.writeShort(3);
					for (int e = 0; e < 3; e++) {
						// The order values are deliberately out of sequence (3, 1, 2) so that the
						// bag sort can be seen putting them as 1, 2, 3.
						item(out, e, new int[] {3, 1, 2}[e]);
						shorts(out, 0, 0, 0);
						// 1 + 2 + 4 + 640 + 2 + 2 = 651 zero bytes; the 640 are 32 curves of 5
						// floats at 4 bytes each.
						out.write(new byte[1 + 2 + 4 + 32 * 5 * 4 + 2 + 2]); // type, limit, score, curves, level, data
					}
				} else if (table == 6) { // goods: goods 0 goes into goods 1
					out.writeShort(2);
					item(out, 0, 0);
					shorts(out, 0, 0, 1);
					out.writeInt(1 << 16 | 1);
					// 32 * 4 + 9 = 137 zero bytes.
					out.write(new byte[32 * 4 + 9]); // values, flags, animations, target, time
					item(out, 1, 0);
					shorts(out, 1, 2); // one composition of two parts: one goods 0, two equipment 0; no money
					out.write(new byte[] {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 2});
					out.write(new byte[16]);
					shorts(out, 0, 0);
					out.write(new byte[32 * 4 + 9]);
				} else if (table == 8) { // hero: rank, start level, bonus, 32 curves of 5 floats
					out.writeShort(1);
					out.writeByte(0);
					shorts(out, 1, 9);
					for (int c = 0; c < 32; c++) {
						for (int k = 0; k < 5; k++) {
							// Only curve 1 gets a non-zero point (100), and every curve's last
							// point is 999. The tests read max HP as 100 at the start level and
							// still 100 after two level-ups.
							out.writeFloat(k == 4 ? 999 : c == 1 && k == 3 ? 100 : 0); // max 999
						}
					}
				} else {
					out.writeShort(0);
				}
			}
		}));
		run.file("scene/scene.bin", GameRun.bytes(out -> {
			out.writeByte(1); // one hero slot
			out.writeInt(20); // goods capacity
			out.writeInt(10); // equipment capacity
			out.writeShort(1); // start scene
			out.write(new byte[2]); // mode, unused
			shorts(out, 0, 0, 0, 0); // unused, no animation state tables
		}));
		// The hero starts scene 1 at (600, 300) and scene 2 at (100, 100); the camera offsets
		// asserted below follow from these positions.
		writeScene(run, 1, 600, 300);
		writeScene(run, 2, 100, 100);
	}

	/** The head of a goods or equipment record: no picture, no texts, the order value, price 0. */
	static void item(DataOutputStream out, int id, int order) throws IOException {
		shorts(out, -1, 0, id);
		out.writeInt(-1);
		out.writeInt(order);
		out.writeInt(-1);
		out.writeInt(-1);
		out.writeInt(0);
	}

	static void writeScene(GameRun run, int id, int x, int y) throws IOException {
		run.file("scene/" + id + ".scene", GameRun.bytes(out -> {
			out.writeShort(2);
			// Each actor record is 25 shorts, the same length as the props arrays built in
			// EffectsTest.
			out.writeShort(25);
			// class 0 (hero), index, type, bounds, x, y, state, no animation, sequence, faction, hero 0, facing down,
			// speed, no move, no AI, flags, z, misc, save tag
			shorts(out, 0, 0, 0, -8, -16, 16, 16, x, y, 0, -1, 0, 0, 0, 1, 2, -1, -1, 0, 0, 0, 0, 0, 0, 0);
			// One custom int follows, 7; the hero's customValues[0] is checked against it after
			// loading.
			out.writeShort(1);
			out.writeInt(7);
			out.writeShort(25); // an idle actor at (200, 100) whose state the scene keeps (flag 32, save tag 5)
			shorts(out, 1, 1, 0, -8, -16, 16, 16, 200, 100, 0, -1, 0, 0, 0, 1, 0, -1, -1, 32, 0, 0, 0, 0, 0, 5);
			out.writeShort(1);
			out.writeInt(7);
		}));
		run.file("scene/script/" + id + ".script", new byte[2]);
		run.file("map/" + id + ".map", GameRun.bytes(out -> {
			out.writeInt(1);
			// 64 columns by 16 px gives 1024 px, and 40 rows by 16 px gives 640 px, the map size
			// the camera tests clamp against.
			shorts(out, 16, 16, 64, 40, 1, 1, 0, 0, 0, 0); // tile size, columns, rows, one grid, flags, spacing
			out.writeInt(3);
			shorts(out, -1, 0, 0); // tile 0: no image
			// 64 * 40 * 2 = 5120 bytes, one short for each cell.
			out.write(new byte[64 * 40 * 2]); // every cell is tile 0
			shorts(out, 0, 0); // no objects, no sprites
			// 64 * 40 = 2560 bytes, one byte for each cell.
			out.write(new byte[64 * 40]); // attributes
		}));
	}

	/** Wraps hs_main's load handlers so that the test sees each call; hs_main's own handler still runs. */
	static void recordLoads(ScriptSystem engine) {
		// This reads onGameLoad and onGameLoadFail at eval time, so it must run after hs_main has
		// defined them and before a load starts. Otherwise hs_main's handlers would be missed or
		// called twice.
		engine.getScriptLoader().invoke("eval", "var loads = [], fails = 0, progress = [];\n"
				+ "var hsLoad = onGameLoad, hsFail = onGameLoadFail;\n"
				+ "onGameLoad = function(status, hero) { loads.push(status); hsLoad(status, hero); };\n"
				+ "onGameLoadFail = function() { fails++; hsFail(); };\n"
				+ "onGameLoadProgress = function(p) { progress.push(p); };\n");
	}

	/** Runs frames until the script saw n loads (the load runs on a worker thread and posts back). */
	static String waitForLoads(GameRun run, int n) throws InterruptedException {
		// This waits at most about 400 frames with a 5 ms sleep each. The loop ends as soon as n
		// loads or failures have been seen, and it returns the list even on timeout, so a stalled
		// load shows as a mismatched string instead of a hang.
		for (int i = 0; i < 400 && count(run) < n; i++) {
			run.frames(1);
			Thread.sleep(5);
		}
		run.frames(1);
		return loads(run);
	}

	/**
	 * Failures count too, so a failing load also ends the wait.
	 */
	static int count(GameRun run) {
		return ((Number) run.engine().getScriptLoader().invoke("eval", "loads.length + fails")).intValue();
	}

	static String loads(GameRun run) {
		// "fail" is appended once, however many failures there were.
		return String.valueOf(run.engine().getScriptLoader().invoke("eval", "loads.concat(fails ? ['fail'] : []).join(',')"));
	}

	@Test
	public void newGamePlacesTheHeroShowsTheGameFormAndTheCameraFollowsIt() throws Exception {
		writeGame(run);
		run.start();
		ScriptSystem engine = run.engine();
		recordLoads(engine);
		// No game form exists before the first load.
		assertNull(engine.getGameForm());

		engine.getScriptLoader().invoke("eval", "engine.newGameLoad(0)"); // scene.bin's start scene
		assertEquals("0", waitForLoads(run, 1));
		assertEquals(1, engine.getCurSceneId());
		PlayerInventory hero = engine.getCurHero();
		assertNotNull(hero);
		assertSame(hero, engine.getScriptLoader().invoke("eval", "engine.getCurHero()"));
		assertEquals(600, hero.getX());
		assertEquals(300, hero.getY());
		assertEquals(1, hero.getDirection());
		assertEquals(100, hero.getProperty(0)); // the hero table's curve at the start level
		assertEquals(7, hero.customValues[0]);
		assertTrue(String.valueOf(engine.getScriptLoader().invoke("eval", "progress.join(',')")).endsWith(",67,100"));

		assertNotNull("hs_main shows the game form", engine.getGameForm());
		run.frames(3); // the game form paints the scene: the camera centres on the hero within the 1024x640 map
		// The camera centres the hero: 600 - 400 = 200 and 300 - 240 = 60, half of the 800x480
		// view, which is still inside the 1024x640 map.
		assertEquals(600 - 400, TileMap.getOffsetX());
		assertEquals(300 - 240, TileMap.getOffsetY());
		assertEquals(1024, engine.getSceneAddin().getMapWidth());
	}

	/** ui/<id>.u: a bare full-screen form (no animations, no images, no controls). */
	static void writeLoadingForm(GameRun run, int id) throws IOException {
		run.file("ui/" + id + ".u", GameRun.bytes(out -> {
			out.writeShort(0); // animation ids
			out.writeByte(4); // a Form
			out.writeUTF("loading");
			out.writeInt(0); // anchor
			shorts(out, 0, 0, 800, 480, 0, 0, 800, 480); // bounds, client rectangle
			out.write(new byte[] {1, 0, 1, 0, 0, 0}); // visible, ignore input, enabled, checked, clip, client response
			out.write(new byte[] {0, -1, -1}); // touch mode, order, group
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0); // colours
			out.writeByte(0); // font size
			out.writeInt(-1); // no text
			shorts(out, 0); // text align
			out.writeBoolean(false);
			shorts(out, 0); // layer
			out.writeUTF("loading"); // the script's loading_onLoad(form) runs when it is on screen
			out.write(new byte[2]); // mouse penetrate
			out.write(new byte[7 + 7]); // no theme images, slot flags
			out.writeInt(0); // no controls
		}));
	}

	/**
	 * The game's part when it switches scenes behind a loading form (hs_main authors none): remember the form when it
	 * is on screen, and once the scene has loaded close it and show the game form again.
	 */
	static void useLoadingForm(ScriptSystem engine) {
		js(engine, "var loading = null;\n"
				+ "function loading_onLoad(form, type) { loading = form; }\n"
				+ "var wrapped = onGameLoad;\n"
				+ "onGameLoad = function(status, hero) {\n"
				+ "  wrapped(status, hero);\n"
				+ "  if (loading != null) { loading.close(); loading = null; engine.getGameForm().show(); }\n"
				+ "};\n");
	}

	@Test
	public void switchSceneShowsTheLoadingFormThenMovesTheSameHeroIntoTheNewScene() throws Exception {
		writeGame(run);
		writeLoadingForm(run, 9);
		run.start();
		ScriptSystem engine = run.engine();
		recordLoads(engine);
		engine.newGameLoad(0, 1);
		assertEquals("0", waitForLoads(run, 1));
		PlayerInventory hero = engine.getCurHero();
		// A value set on the hero before the switch; it must still be there afterwards to show
		// that the same object moved scenes.
		hero.setProperty(5, 42);

		// This is installed after recordLoads, so it wraps the recording wrapper and loads are
		// still counted.
		useLoadingForm(engine);
		// The arguments are scene 2, x 300, y 200, direction 2 and loading form 9, the form that
		// writeLoadingForm wrote as ui/9.u.
		js(engine, "engine.switchSceneLoad(2, 300, 200, 2, 9)");
		// The load type is already set before any frame has run.
		assertEquals(2, engine.getGameLoadType());
		assertEquals("the load starts once the loading form is on screen", "0,2", waitForLoads(run, 2));
		assertEquals(2, engine.getCurSceneId());
		assertSame("the hero slot is shared between scenes", hero, engine.getCurHero());
		assertEquals(42, hero.getProperty(5));
		assertEquals(300, hero.getX());
		assertEquals(200, hero.getY());
		assertEquals(2, hero.getDirection());
		run.frames(3);
		assertSame(engine.getGameForm(), engine.getUIAddin().getActiveForm());
		// Centring on (300, 200) would give offsets of -100 and -40; these are clamped to the
		// map's top-left corner, 0 and 0.
		assertEquals(0, TileMap.getOffsetX());
		assertEquals(0, TileMap.getOffsetY());
	}

	@Test
	public void aSceneWithoutDataReportsTheFailureAndLeavesTheGame() throws Exception {
		writeGame(run);
		run.start();
		recordLoads(run.engine());
		// No data was written for scene 5.
		run.engine().newGameLoad(0, 5);
		assertEquals("fail", waitForLoads(run, 1));
		assertTrue(run.activity().isFinishing());
	}

	@Test
	public void anActorFlaggedToBeKeptIsFoundAsItWasLeftWhenTheSceneIsEnteredAgain() throws Exception {
		writeGame(run);
		writeLoadingForm(run, 9);
		run.start();
		ScriptSystem engine = run.engine();
		recordLoads(engine);
		useLoadingForm(engine);
		engine.newGameLoad(0, 1);
		assertEquals("0", waitForLoads(run, 1));
		AnimatedEntity kept = engine.getSceneActor(1);
		kept.setPosition(250, 120);
		kept.customValues[0] = 8;

		js(engine, "engine.switchSceneLoad(2, 100, 100, 1, 9)");
		assertEquals("0,2", waitForLoads(run, 2));
		// Changes made to scene 1's actor do not reach scene 2's actor of the same index, which
		// stays at its written x of 200.
		assertEquals(200, engine.getSceneActor(1).getX()); // scene 2's own actor
		js(engine, "engine.switchSceneLoad(1, 600, 300, 1, 9)");
		assertEquals("0,2,2", waitForLoads(run, 3));
		assertEquals(1, engine.getCurSceneId());
		kept = engine.getSceneActor(1);
		assertEquals(250, kept.getX());
		assertEquals(120, kept.getY());
		assertEquals(8, kept.customValues[0]);

		engine.getGameForm().hide(); // a new game forgets the kept actors
		engine.newGameLoad(0, 1);
		assertEquals("0,2,2,0", waitForLoads(run, 4));
		// The kept actor is back at its written position instead of the 250 it was moved to.
		assertEquals(200, engine.getSceneActor(1).getX());
	}

	/** A new game in scene 1 (writeGame's data); returns its hero. */
	static PlayerInventory newGame(GameRun run) throws Exception {
		writeGame(run);
		run.start();
		recordLoads(run.engine());
		run.engine().newGameLoad(0, 1);
		assertEquals("0", waitForLoads(run, 1));
		return run.engine().getCurHero();
	}

	@Test
	public void aShakeSwingsBackToTheCentreAndAutoScrollStepsInsideTheSceneRegion() throws Exception {
		PlayerInventory hero = newGame(run);
		// Lets the camera settle at offset 200 before the shake, as checked after the loop.
		run.frames(3);
		AnimationScene scene = hero.getScene();
		scene.startShake(2, 9, 4, (byte) 3); // sideways swings of 12 px (4 frames of 3 px), then smaller ones
		int maxX = 0;
		int maxY = 0;
		for (int i = 0; i < 100 && !scene.isNotShaking(); i++) {
			run.frames(1);
			maxX = Math.max(maxX, TileMap.getTargetX());
			maxY = Math.max(maxY, Math.abs(TileMap.getTargetY()));
		}
		assertEquals(12, maxX);
		assertTrue("each swing also goes down and back a third as far: " + maxY, maxY <= 4);

		assertEquals(200, TileMap.getOffsetX());
		scene.setClipRect(new Rect(64, 0, 960, 640)); // a rule's region, then its viewport command: 4 px a frame
		TileMap.setScrollDirection((byte) 3);
		TileMap.setScrollAmount((short) 4);
		TileMap.setMoveInterval((short) 1);
		run.frames(1);
		int x = TileMap.getOffsetX();
		assertTrue("one step from 200: " + x, x > 200 && x < 224);
		run.frames(10);
		assertEquals("stops at the region's right edge, 64 + 960 - 800", 224, TileMap.getOffsetX());
		// TileMap's scroll settings are static, so the amount is set back to 0 to keep the scroll
		// from outlasting this test.
		TileMap.setScrollAmount((short) 0);
	}

	@Test
	public void levelUpAddsOnlyWhatTheCurvesGainBetweenTheLevels() throws Exception {
		PlayerInventory hero = newGame(run);
		hero.setProperty(14, 60); // experience, while no level asks for any
		hero.setProperty(12, 50); // the experience a level asks for
		// Two levels are gained, yet only 50 experience is taken: 60 - 50 leaves 10.
		assertEquals(2, hero.levelUp(true));
		assertEquals(10, hero.getProperty(14));
		assertEquals("the max HP curve is flat", 100, hero.getProperty(1));
		assertEquals(100, hero.getProperty(0));
	}

	@Test
	public void equipmentBagSortsByOrderReusesFreedSlotsAndKeepsWornEquipmentWhenFull() throws Exception {
		PlayerInventory hero = newGame(run);
		GameData data = run.engine().getGameDataAddin();
		for (int i = 0; i < 3; i++) {
			hero.addEquipment(data.getEquipment(i).create()); // order 3, 1, 2
		}
		// The bag order is read only after this rebuild, which is where the sort by order value
		// shows.
		hero.resetEquipmentUI(new ScrollList(), 0, 0);
		int[] orders = new int[3];
		for (int i = 0; i < 3; i++) {
			orders[i] = ((ItemState) hero.getEquipmentList().get(i)).getEquipment().getOrderId();
		}
		assertArrayEquals(new int[] {1, 2, 3}, orders);

		// Three items in a bag of capacity 3: the bag is full.
		InventoryManager.getInstance().setEquipmentCapacity(3);
		assertTrue(hero.dropEquipment((ItemState) hero.getEquipmentList().get(0)));
		// The item dropped was at index 0 (order 1), and the new item lands in that index.
		assertEquals("the freed slot is reused", 0, hero.addEquipment(data.getEquipment(1).create()));

		ItemState worn = data.getEquipment(0).create();
		assertEquals(0, hero.putOnEquipment(worn)); // this hero has no MP: a max of 0
		assertEquals("the bag is full", -1, hero.putOffEquipment(worn));
		// Swapping in another piece would have to move the worn one into the full bag, so the call
		// fails and the worn piece stays on.
		assertEquals(-1, hero.putOnEquipment(data.getEquipment(2).create(), 0));
		assertSame(worn, hero.getPutOnEquipment((byte) 0)[0]);
		assertEquals(3, hero.getEquipmentListCount());
	}

	@Test
	public void goodsTakeAFreedSlotWithTheirPictureAndStackWhenTheBagIsFull() throws Exception {
		PlayerInventory hero = newGame(run);
		GameData data = run.engine().getGameDataAddin();
		ScrollList panel = new ScrollList(); // a goods panel of two rows
		panel.setWidth(100);
		for (int i = 0; i < 2; i++) {
			ListItem row = new ListItem();
			row.setWidth(100);
			row.setHeight(20);
			panel.add(row);
		}
		assertTrue(hero.addGoods(data.getGoods(0), 1, panel, 0, 0));
		hero.dropGoods(data.getGoods(0), 1, (ListItem) panel.getControl(0), (short) -1);
		assertTrue(hero.addGoods(data.getGoods(1), 1, panel, 0, 0));
		assertSame("goods 1 takes goods 0's slot", data.getGoods(1), panel.getControl(0).getTag());

		// Goods 1 already fills the single slot, so adding two more stacks onto it: 1 + 2 = 3, and
		// the row shows "3".
		InventoryManager.getInstance().setGoodsCapacity(1);
		assertTrue(hero.addGoods(data.getGoods(1), 2, panel, 0, 0));
		assertEquals(3, data.getGoods(1).getCount());
		assertEquals("3", panel.getControl(0).getText());
	}

	@Test
	public void composingNeedsAndTakesEveryCopyThatTheRecipeAsksFor() throws Exception {
		PlayerInventory hero = newGame(run);
		GameData data = run.engine().getGameDataAddin();
		GoodsData part = data.getGoods(0);
		hero.addGoods(part, 1);
		hero.addEquipment(0, 1);
		// One goods 0 plus only one equipment 0 does not meet the recipe of one goods 0 and two
		// equipment 0.
		assertNull("goods 1 takes two of equipment 0", hero.autoComposition(part));
		hero.addEquipment(0, 1);
		assertSame(data.getGoods(1), hero.autoComposition(part));
		assertEquals(1, data.getGoods(1).getCount());
		assertEquals(0, part.getCount());
		assertEquals("both copies are used", 0, hero.getEquipmentListCount());
	}

	static Object js(ScriptSystem engine, String code) {
		return engine.getScriptLoader().invoke("eval", code);
	}
}
