/*
 * Loads the game's data file into fourteen record tables plus fixed animation and sequence slots,
 * then asks the sprite archive to load every sprite the records name. attach allocates the tables
 * and calls readData. The archive comes from receive when it is given a SpriteBank; readData's
 * sprite load and every EventTrigger built during the read use it, so it must be set before attach
 * for the records to reference it. Audio named by table 11 is loaded and cached by path on demand,
 * and dispose frees the records, the cached audio and the fixed slots in that order.
 */
package com.fennorix.engine.data2;

import com.fennorix.core.media.AudioClip;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteBank;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;
import com.fennorix.platform.resource.AudioHandle;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class GameData extends ResourceLoader {
	private SpriteArchive spriteArchive;
	/**
	 * Cache of opened audio clips keyed by full path; loadResource fills it, and unloadResource
	 * and releaseLoadedResources stop, close and remove entries.
	 */
	private HashMap loadedResources;
	private IndexRecord[] animations;
	private byte levelResistStep1;
	private byte levelResistStep0;
	private int width;
	private int height;
	private short startId;
	private int revision;
	/**
	 * Indexed by type number 0 to 13 as mapped in gamedataFactory; null until attach allocates it.
	 */
	private GameRecord[][] tables;
	/**
	 * Each of the six animation slots has a pair of sprite offsets and a pair of range values read
	 * right after its record; partTables and partRanges do the same for the three sequence slots.
	 */
	private short[][] spriteOffsets;
	private short[][] ranges;
	private IndexRecord[] sequences;
	private short[][] partTables;
	private short[][] partRanges;
	private int[] globalFlags;
	private EventTrigger mapData;

	public GameData() {
		this.loadedResources = new HashMap();
	    this.animations = new IndexRecord[6];
	    this.spriteOffsets = new short[6][2];
	    this.ranges = new short[6][2];
	    this.sequences = new IndexRecord[3];
	    this.partTables = new short[3][2];
	    this.partRanges = new short[3][2];
	}

	private void readData(DataInputStream is) {
		try {
			// Stored in hundreds: a byte of 8 gives 800, and because the byte is signed, -1 gives
			// -100.
			this.width = (100 * is.readByte());
			this.height = (100 * is.readByte());
			this.levelResistStep0 = is.readByte();
			this.levelResistStep1 = is.readByte();
			this.revision = is.readInt();
			this.mapData = new EventTrigger(this);
			this.mapData.read(is);
			// The flag count is a signed byte, so at most 127 entries; a negative count throws.
			this.globalFlags = new int[is.readByte()];
			for (int idx = 0; idx < this.globalFlags.length; idx += 1) {
				this.globalFlags[idx] = is.readInt();
			}
			// Each slot reads its record, then two offset shorts, then two range shorts,
			// interleaved in the stream.
			for (int idx = 0; idx < this.animations.length; idx += 1) {
				this.animations[idx] = new IndexRecord();
				this.animations[idx].read(is);
				this.spriteOffsets[idx][0] = is.readShort();
				this.spriteOffsets[idx][1] = is.readShort();
				this.ranges[idx][0] = is.readShort();
				this.ranges[idx][1] = is.readShort();
			}
			for (int idx = 0; idx < this.sequences.length; idx += 1) {
				this.sequences[idx] = new IndexRecord();
				this.sequences[idx].read(is);
				this.partTables[idx][0] = is.readShort();
				this.partTables[idx][1] = is.readShort();
				this.partRanges[idx][0] = is.readShort();
				this.partRanges[idx][1] = is.readShort();
			}
			this.startId = is.readShort();
			// Table order in the stream is fixed by type index, and each table starts with a short
			// count; a negative count throws and aborts the load.
			for (int tIndex = 0; tIndex < 14; tIndex += 1) {
				int count = is.readShort();
				this.tables[tIndex] = new GameRecord[count];
				for (int rIndex = 0; rIndex < count; rIndex += 1) {
					this.tables[tIndex][rIndex] = GameData.gamedataFactory(tIndex,
							this);
					this.tables[tIndex][rIndex].read(is);
				}
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
		// Runs only after the read succeeded; sprite ids come from the map trigger, tables 12, 6,
		// 5 and 13, and the fixed slots.
		short[] ids = collectIds(this.mapData, this.tables[6], this.tables[5],
				this.tables[13], this.tables[12]);
		try {
			this.spriteArchive.loadSpritesByIndex("scene/gamedata/", ids);
		} catch (Exception e) {
			e.printStackTrace(); // the data is read whole: art it names that fails to load does not stop it
		}
	}

	/**
	 * Maps a table index to a fresh record; EquipmentRecord, GoodsData, SkillRecord and
	 * SpriteRecord receive this GameData, and the rest take no arguments. Any index outside 0 to
	 * 13 throws.
	 */
	private static GameRecord gamedataFactory(int index, GameData ctx) {
		GameRecord result = null;
		switch (index) {
			case 0 :
				result = new Descriptor();
				break;
			case 1 :
				result = new SysVariable();
				break;
			case 2 :
				result = new TextRecord();
				break;
			case 3 :
				result = new DescriptionData();
				break;
			case 4 :
				result = new RecordHeader();
				break;
			case 5 :
				result = new EquipmentRecord(ctx);
				break;
			case 6 :
				result = new GoodsData(ctx);
				break;
			case 7 :
				result = new SequenceData();
				break;
			case 8 :
				result = new HeroData();
				break;
			case 9 :
				result = new SkillRecord(ctx);
				break;
			case 10 :
				result = new ShortTable();
				break;
			case 11 :
				result = new ResourceName();
				break;
			case 12 :
				result = new SpriteRecord(ctx);
				break;
			case 13 :
				result = new IndexRecord();
				break;
			default :
				throw new IllegalArgumentException("gamedataFactory : type error!");
		}

		return result;
	}

	private short[] collectIds(EventTrigger mapDataRec, GameRecord[] goodsTable,
			GameRecord[] equipTable, GameRecord[] tierTable,
			GameRecord[] itemTable) {
		// Keeps first-seen order while dropping duplicates: with map trigger 3 and sprite indices
		// 3 and 5, the list becomes [3, 5]. Each lookup is linear, so cost grows with the square
		// of the id count.
		List result = new ArrayList();
		short mapId = mapDataRec.getTriggerIndex();
		if (!result.contains(Short.valueOf(mapId))) {
			result.add(Short.valueOf(mapId));
		}
		for (int idx = 0; idx < itemTable.length; idx += 1) {
			// Each cast assumes the table holds the type that gamedataFactory places at that
			// index.
			short itemId = ((SpriteRecord) itemTable[idx]).getSpriteIndex();
			if (!result.contains(Short.valueOf(itemId))) {
				result.add(Short.valueOf(itemId));
			}
		}
		for (int idx = 0; idx < goodsTable.length; idx += 1) {
			short goodsId = ((GoodsData) goodsTable[idx]).getTriggerIndex();
			if (!result.contains(Short.valueOf(goodsId))) {
				result.add(Short.valueOf(goodsId));
			}
		}
		for (int idx = 0; idx < equipTable.length; idx += 1) {
			short equipmentId = ((EquipmentRecord) equipTable[idx]).getTriggerIndex();
			if (!result.contains(Short.valueOf(equipmentId))) {
				result.add(Short.valueOf(equipmentId));
			}
		}
		for (int idx = 0; idx < tierTable.length; idx += 1) {
			short soundId = ((IndexRecord) tierTable[idx]).getIndex();
			if (!result.contains(Short.valueOf(soundId))) {
				result.add(Short.valueOf(soundId));
			}
		}
		for (int idx = 0; idx < this.animations.length; idx += 1) {
			short animId = this.animations[idx].getIndex();
			if (!result.contains(Short.valueOf(animId))) {
				result.add(Short.valueOf(animId));
			}
		}
		for (int idx = 0; idx < this.sequences.length; idx += 1) {
			short seqId = this.sequences[idx].getIndex();
			if (!result.contains(Short.valueOf(seqId))) {
				result.add(Short.valueOf(seqId));
			}
		}
		short ids[] = new short[result.size()];

		for (int idx = 0; idx < ids.length; idx++) {
			ids[idx] = ((Short) result.get(idx)).shortValue();
		}
		return ids;
	}

	/**
	 * Resolves the path through table 11; loadType 0 loads a sound, 1 loads music, and any other
	 * value yields null. A cached clip is returned without reloading, whatever loadType is.
	 */
	public final AudioClip loadResource(int resourceIndex, int loadType) {
		String path = "scene/gamedata/"
				+ ((ResourceName) this.tables[11][resourceIndex]).getPath();
		AudioClip result = (AudioClip) this.loadedResources.get(path);
		if (result == null) {
			switch (loadType) {
				case 0 :
					result = AudioHandle.loadSound(path);
					break;
				case 1 :
					result = AudioHandle.loadMusic(path);
			}

			this.loadedResources.put(path, result);
		}
		return result;
	}

	public final IndexRecord getActionData(int actionIndex) {
		return this.animations[actionIndex];
	}

	@Override
	public final void attach(GameEngine engine) {
		this.tables = new GameRecord[14][];
		try {
			// The stream closes in finally whether or not the read succeeds.
			InputStream is = AppPaths.openResource("scene/gamedata/gamedata.bin");
			DataInputStream dis = new DataInputStream(is);
			try {
				readData(dis);
			} finally {
				dis.close();
				is.close();
			}
		} catch (Exception e) {
			System.out.println("error: " + "scene/gamedata/gamedata.bin"
					+ " load failed!");
			throw sneakyThrow(e);
		}
		// Publishes only after a full read.
		super.publish(this);
	}

	@Override
	public final void receive(Object data) {
		// Any other message type is ignored.
		if ((data instanceof SpriteBank))
			this.spriteArchive = ((SpriteBank) data)
					.createSprite("scene/gamedata/animation.bin");
	}

	public final IndexRecord getSequence(int seqIndex) {
		return this.sequences[seqIndex];
	}

	public final void releaseEquipmentResources() {
		if (this.tables != null) {
			// Only table 5 is walked; each equipment record's state list is freed entry by entry
			// and then emptied.
			for (int idx = 0; idx < this.tables[5].length; idx += 1) {
				EquipmentRecord equipRec = (EquipmentRecord) this.tables[5][idx];
				for (ItemState equipState : (List<ItemState>) equipRec.equipments) {
					equipState.freeResources();
				}
				equipRec.equipments.clear();
			}
		}
	}

	public final int getWidth() {
		return this.width;
	}
	
	public final short[] getSpriteOffsets(int index) {
		return this.spriteOffsets[index];
	}

	public final int getHeight() {
		return this.height;
	}
	
	public final short[] getPartTable(int index) {
		return this.partTables[index];
	}

	public final byte getLevelResistStep0() {
		return this.levelResistStep0;
	}

	public final short[] getRangeA(int index) {
		return this.ranges[index];
	}

	public final byte getLevelResistStep1() {
		return this.levelResistStep1;
	}

	public final short[] getRangeB(int index) {
		return this.partRanges[index];
	}

	public final int getRevision() {
		return this.revision;
	}

	/**
	 * A missing entry is a no-op; if stopping or closing throws, the error is printed and the
	 * entry stays in the cache because remove is not reached.
	 */
	public final void unloadResource(int resourceIndex) {
		String path = "scene/gamedata/"
				+ ((ResourceName) this.tables[11][resourceIndex]).getPath();
		try {
			AudioClip resource = ((AudioClip) this.loadedResources.get(path));
			if (resource != null) {
				resource.stop();
				resource.close();
				this.loadedResources.remove(path);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public final TextRecord getActorDescription(int actorDescIndex) {
		return (TextRecord) this.tables[2][actorDescIndex];
	}

	public final SkillRecord getEnemyData(int enemyDataIndex) {
		return (SkillRecord) this.tables[9][enemyDataIndex];
	}

	public final EquipmentRecord getEquipment(int equipmentIndex) {
		return (EquipmentRecord) this.tables[5][equipmentIndex];
	}

	public final GoodsData getGoods(int goodsIndex) {
		return (GoodsData) this.tables[6][goodsIndex];
	}

	public final HeroData getHeroData(int heroIndex) {
		return (HeroData) this.tables[8][heroIndex];
	}

	public final SysVariable getSystemVariate(int variateIndex) {
		return (SysVariable) this.tables[1][variateIndex];
	}

	public final Descriptor getTask(int taskIndex) {
		return (Descriptor) this.tables[0][taskIndex];
	}

	public final int[] getGlobalFlags() {
		return this.globalFlags;
	}

	public final GameRecord[] getTasks() {
		return this.tables[0];
	}

	public final GameRecord[] getAchievements() {
		return this.tables[10];
	}

	public final GameRecord[] getShops() {
		return this.tables[4];
	}

	public final GameRecord[] getEquipments() {
		return this.tables[5];
	}

	public final GameRecord[] getGoodsList() {
		return this.tables[6];
	}

	public final GameRecord[] getHeroes() {
		return this.tables[8];
	}

	public final GameRecord[] getEnemies() {
		return this.tables[9];
	}

	public final GameRecord[] getSystemVariables() {
		return this.tables[1];
	}

	@Override
	public final void dispose() {
		// Runs before the tables are cleared, since it reads table 5.
		releaseEquipmentResources();
		for (int tIndex = 0; tIndex < 14; tIndex++) {
			for (int rIndex = 0; rIndex < this.tables[tIndex].length; rIndex++) {
				this.tables[tIndex][rIndex].freeResources();
				this.tables[tIndex][rIndex] = null;
			}
			this.tables[tIndex] = null;
		}
		this.tables = null;
		// Called before the cache reference is dropped; it checks for null, while the loops here
		// do not.
		releaseLoadedResources();
		this.loadedResources = null;
		// The loop bounds are the fixed slot counts and match the arrays the constructor
		// allocates.
		for (int idx = 0; idx < 6; idx++) {
			this.animations[idx].freeResources();
			this.animations[idx] = null;
			this.spriteOffsets[idx] = null;
			this.ranges[idx] = null;
		}
		this.animations = null;
		this.spriteOffsets = null;
		this.ranges = null;
		for (int idx = 0; idx < 3; idx++) {
			this.sequences[idx].freeResources();
			this.sequences[idx] = null;
			this.partTables[idx] = null;
			this.partRanges[idx] = null;
		}
		this.sequences = null;
		this.partTables = null;
		this.partRanges = null;
		this.globalFlags = null;
	}

	public final GameRecord[] getActions() {
		return this.tables[12];
	}

	public final GameRecord[] getActionRecords() {
		return this.tables[13];
	}

	public final EventTrigger getMapData() {
		return this.mapData;
	}

	public final void updateSystemVariables() {
		// Calls reset on every system variable; needs attach to have run, since tables is null
		// before that.
		GameRecord[] variableTable = this.tables[1];
		for (GameRecord record : variableTable) {
			((SysVariable) record).reset();
		}
	}

	public final SpriteArchive getSpriteArchive() {
		return this.spriteArchive;
	}

	public final short getStartId() {
		return this.startId;
	}

	public final void releaseLoadedResources() {
		if (this.loadedResources != null)
			try {
				// Each clip is stopped, then closed; an exception ends the loop and skips the
				// clear, leaving later clips in the cache.
				for (String path : (Set<String>) this.loadedResources.keySet()) {
					AudioClip stream = (AudioClip) this.loadedResources
							.get(path);
					stream.stop();
					stream.close();
				}
				this.loadedResources.clear();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}

	public final GameRecord[] getDescriptions() {
		return this.tables[3];
	}

	public final GameRecord[] getActors() {
		return this.tables[2];
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
