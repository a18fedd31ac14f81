/*
 * Holds the current AnimationScene and the saved game state. enterScene runs a listener list built
 * from three listeners: clear, load and update. These free the old scene, load the new one and
 * then restore the sprite records filed under it. save and load turn state into a byte array kept
 * in RecordFileStore, and the extension string picks the format. recordedData maps packed
 * scene/sprite keys to int arrays. putRecord fills it, the update listener reads it back, and it
 * is also saved and loaded. readState must read fields in exactly the order writeState writes
 * them.
 */
package com.fennorix.engine.animation;

import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.config.GameConfig;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.data2.Descriptor;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.data2.GameRecord;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.actor.InventoryManager;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.script.RuleList;
import com.fennorix.engine.loading.ListenerList;
import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.loading.SceneListener;
import com.fennorix.engine.resource.ResourceSet;
import com.fennorix.platform.entry.Application;
import com.fennorix.platform.resource.RecordFileStore;
import com.fennorix.base.util.Collision;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class SceneRecorder
implements Stoppable
{
  /**
   * Keys hold a scene id in the high 16 bits and a sprite index in the low 16 bits, and each value
   * is an int array. The listeners in this package read this field directly.
   */
  HashMap recordedData;
  
  private SceneManager owner;
  AnimationScene scene;
  int sceneId;
  private SceneListener clearListener;
  private SceneListener loadListener;
  private SceneListener updateListener;
  private ResourceSet resources;
  /**
   * Scene under which putRecord files entries. setSceneId keeps the old id here, and the update
   * listener brings it level with sceneId after restoring.
   */
  int prevSceneId;
  private ListenerList listenerList;
  private Application application;
  
  protected SceneRecorder(SceneManager peer)
  {
    this.clearListener = new SceneClearListener(this);
    this.loadListener = new SceneLoadListener(this);
    this.updateListener = new SceneUpdateListener(this);
    this.owner = peer;
    this.recordedData = new HashMap();
    
    this.application = ScriptSystem.getInstance().getApplication();
    
    this.listenerList = new ListenerList();
    // Registration order is clear, then load, then update.
    this.listenerList.addListener(this.clearListener);
    this.listenerList.addListener(this.loadListener);
    this.listenerList.addListener(this.updateListener);
  }
  
  // Lets the load listener reach the private scene loader.
  static AnimationScene loadSceneFor(SceneRecorder recorder, GameLoadHandler progress, float start, float end, int sceneId)
  {
    return recorder.loadScene(progress, start, end, sceneId);
  }
  
  private AnimationScene loadScene(GameLoadHandler progress, float start, float end, int sceneId)
  {
    // loadScene sets sceneId before loading, so the map and script paths below use the requested
    // id.
    this.sceneId = sceneId;
    AnimationScene scene = null;
    
    // The range is split in thirds. With start 20 and end 50, third is 10, and progress reports 30
    // after the map and 40 after the scripts. Both values are truncated to int.
    float third = (end - start) / 3.0F;
    float sceneLoadStart = start + third;
    
    try
    {
      TileMap tm = this.owner.getTileMapLoader().loadMap(this.sceneId);
      progress.setProgress((int)sceneLoadStart);
      
      RuleList[] scripts = this.owner.getScriptRunner().loadRules(new StringBuilder().append("scene/script/").append(this.sceneId).append(".script").toString());
      
      progress.setProgress((int)(sceneLoadStart + third));
      
      scene = new ScreenFade(this.owner, this);
      scene.setStage(tm);
      scene.setLayers(scripts);
      

      scene.loadAnimation(new StringBuilder().append("scene/").append(this.sceneId).append(".scene").toString());
    }
    catch (Exception ex)
    {
      // Any failure is printed and gives a null scene, which the load listener then stores.
      ex.printStackTrace();
      scene = null;
    }
    return scene;
  }
  
  private static void loadExtensions(DataInputStream in, byte kind1, byte kind2)
  {
    try
    {
      // loadExtensions reads one value per system variable whose kind is kind1 or kind2, in
      // getSystemVariables order. The values must therefore be stored in the order writeExtensions
      // saved them: kind 1 writes kinds 1 and 4, and kind 0 writes kinds 0 and 3.
      int extCount = in.readInt();
      GameRecord[] vars = ScriptSystem.getInstance().getGameDataAddin().getSystemVariables();
      int readCount = 0;
      for (GameRecord var : vars)
      {
        SysVariable sysVar = (SysVariable)var;
        byte kind = sysVar.getKind();
        if ((kind == kind1) || (kind == kind2))
        {
          sysVar.load(in);
          readCount++;
          if (readCount == extCount) {
            break;
          }
        }
      }
    }
    catch (Throwable t)
    {
      // rethrowUnchecked lets checked IO exceptions escape a method that declares none.
      throw rethrowUnchecked(t);
    }
  }
  
  private void readState(DataInputStream in, int sourceSceneIdx)
  {
    try
    {
      GameData gameData = ScriptSystem.getInstance().getGameDataAddin();
      // Skips the timestamp that writeState writes first.
      in.readLong();
      
      int paintCount = in.readInt();
      ScriptSystem.getInstance().paintCount = paintCount;
      this.sceneId = in.readInt();
      this.prevSceneId = this.sceneId;
      // A non-negative sourceSceneIdx replaces the stored scene id. Setting prevSceneId to the
      // same value means later putRecord calls file under the loaded scene.
      if (sourceSceneIdx >= 0)
      {
        this.sceneId = sourceSceneIdx;
        this.prevSceneId = this.sceneId;
      }
      
      short currentIndex = in.readShort();
      AnimationScene.setCurrentPlayerIndex(currentIndex);
      
      PlayerInventory[] sprites = AnimationScene.getSharedSprites();
      // There is one saved block per shared sprite slot, which matches the sprites.length blocks
      // that writeState writes. An empty slot gets an actor created from its first saved property.
      for (int i = 0; i < sprites.length; i++)
      {
        short[] props = Collision.readShorts(in);
        int[] propertyValues = Collision.readInts(in);
        int[] customValues = Collision.readInts(in);
        if (sprites[i] == null) {
          sprites[i] = ((PlayerInventory)this.owner.createActor(props[0]));
        }
        sprites[i].initFromData(props, customValues);
        
        // Copies the saved values into the sprite's existing propValues, using the saved length.
        System.arraycopy(propertyValues, 0, sprites[i].propValues, 0, propertyValues.length);
        
        sprites[i].readState(in);
      }
      InventoryManager.getInstance().load(in);
      

      GameRecord[] flags = gameData.getTasks();
      // Values beyond the known flags are read and skipped.
      int flagCnt = in.readInt();
      for (int i = 0; i < flagCnt; i++) {
        if (i < flags.length) {
          ((Descriptor)flags[i]).setValue(in.readShort());
        } else {
          in.readShort();
        }
      }
      loadExtensions(in, (byte)1, (byte)4);
      
      // Saved entries are put into the map. Keys already present are overwritten, and other
      // existing entries stay.
      int entries = in.readInt();
      for (int i = 0; i < entries; i++)
      {
        int index = in.readInt();
        this.recordedData.put(Integer.valueOf(index), Collision.readInts(in));
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked(t);
    }
  }
  
  private static void writeExtensions(DataOutputStream out, byte kind)
  {
    try
    {
      // The header count depends on kind: 0 writes the super-variable count, 1 writes the archive
      // count, and any other kind writes 0 and then no values.
      switch (kind)
      {
      case 0: 
        out.writeInt(SysVariable.getSuperVariableCount()); break;
      case 1: 
        out.writeInt(SysVariable.getArchiveVariableCount()); break;
      default: 
        out.writeInt(0);
      }
      GameRecord[] vars = ScriptSystem.getInstance().getGameDataAddin().getSystemVariables();
      for (GameRecord var : vars)
      {
        SysVariable sysVar = (SysVariable)var;
        byte sgKind = sysVar.getKind();
        switch (kind)
        {
        case 0: 
          if ((sgKind == 0) || (sgKind == 3)) {
            sysVar.save(out);
          }
          break;
        case 1: 
          if ((sgKind == 1) || (sgKind == 4)) {
            sysVar.save(out);
          }
          break;
        }
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked(t);
    }
  }
  
  private void writeState(DataOutputStream os, int saveSceneIdx)
  {
    try
    {
      GameEngine engine = ScriptSystem.getInstance();
      GameData gameData = ScriptSystem.getInstance().getGameDataAddin();
      
      // The timestamp is read back and discarded by readState.
      os.writeLong(System.currentTimeMillis());
      
      os.writeInt(engine.paintCount);
      // A negative saveSceneIdx stores the current sceneId.
      os.writeInt(saveSceneIdx < 0 ? this.sceneId : saveSceneIdx);
      
      PlayerInventory[] sprites = AnimationScene.getSharedSprites();
      os.writeShort(AnimationScene.getCurrentIndex());
      for (int i = 0; i < sprites.length; i++)
      {
        // The number of sprites comes from the shared array, but each sprite is taken from the
        // current scene, so a scene must be loaded.
        PlayerInventory sprite = (PlayerInventory)this.scene.getSprite(i);
        Collision.writeShorts(sprite.props, os);
        Collision.writeInts(sprite.propValues, os);
        Collision.writeInts(sprite.customValues, os);
        sprite.writeState(os);
      }
      InventoryManager.getInstance().save(os);
      
      GameRecord[] flags = gameData.getTasks();
      os.writeInt(flags.length);
      for (GameRecord flag : flags) {
        os.writeShort(((Descriptor)flag).getValue());
      }
      writeExtensions(os, (byte)1);
      
      // This is the same call the clear listener makes before freeing a scene. It runs before the
      // recordedData size is written.
      this.scene.applyAttributes();
      os.writeInt(this.recordedData.size());
      Integer k;
      // For each entry the key is written in the body and its int array in the update clause,
      // giving the key-then-array pairs that readState expects.
      for (Iterator localIterator = this.recordedData.keySet().iterator(); localIterator.hasNext(); Collision.writeInts((int[])this.recordedData.get(Integer.valueOf(k.intValue())), os))
      {
        k = (Integer)localIterator.next();
        os.writeInt(k.intValue());
      }
    }
    catch (Throwable t)
    {
      throw rethrowUnchecked(t);
    }
  }
  
  public final int getSceneId()
  {
    return this.sceneId;
  }
  
  protected final AnimationScene enterScene(int sceneIndex, GameLoadHandler progress, float begin)
  {
    this.listenerList.runLoad(progress, begin, 100.0F, sceneIndex);
    return this.scene;
  }
  
  public final void setSceneId(int id)
  {
    this.prevSceneId = this.sceneId;
    this.sceneId = id;
  }
  
  public final void save(int recordId, int sceneIdx, String ext)
  {
    try
    {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      DataOutputStream os = new DataOutputStream(baos);
      // ".v0002.rec" stores the full state and ".v0002.ssv" stores kind-0 system variables. Any
      // other extension stores an empty record.
      if (ext.equals(".v0002.rec")) {
        writeState(os, sceneIdx);
      } else if (ext.equals(".v0002.ssv")) {
        writeExtensions(os, (byte)0);
      }
      byte[] bytes = baos.toByteArray();
      // The store for the extension is selected before writing and flushed after.
      RecordFileStore.forExtension(ext);
      RecordFileStore.writeRecord(recordId, bytes, bytes.length);
      RecordFileStore.flush();
      
      os.close();
      baos.close();
      // In debug builds the same bytes are also saved as a file, and load falls back to that file.
      if (GameConfig.debugEnabled) {
        Application.saveFile("/record/", new StringBuilder().append(recordId).append(ext).toString(), bytes);
      }
    }
    catch (Exception e)
    {
      throw rethrowUnchecked(e);
    }
  }
  
  // The key holds the scene id in the high half and the sprite index in the low half.
  public final void putRecord(int sprIdx, int[] data)
  {
    // Entries are keyed by prevSceneId, not sceneId. For example, prevSceneId 5 with sprIdx 3
    // gives the key 0x00050003.
    this.recordedData.put(Integer.valueOf((short)this.prevSceneId << 16 | (short)sprIdx), data);
  }
  
  public final void removeRecords(int... sceneIndexes)
  {
    for (Iterator i = this.recordedData.entrySet().iterator(); i.hasNext();)
    {
      // Takes the high half of the key as a signed short, so key 0x00050003 gives scene 5. Removal
      // goes through the iterator so the ongoing iteration stays valid.
      int si = (short)((0xFFFF0000 & ((Integer)((Map.Entry)i.next()).getKey()).intValue()) >> 16);
      for (int si1 : sceneIndexes) {
        if (si == si1)
        {
          i.remove();
          break;
        }
      }
    }
  }
  
  public final AnimationScene getScene()
  {
    return this.scene;
  }
  
  /**
   * Returns false when no record exists, including the debug file fallback, or when reading
   * throws; the exception is printed. A failure partway through readState may already have changed
   * state.
   */
  public final boolean load(int recordId, int sceneIdx, String ext)
  {
    boolean loaded = false;
    try
    {
      RecordFileStore.forExtension(ext);
      byte[] bytes = RecordFileStore.readRecord(recordId);
      RecordFileStore.flush();
      if (bytes == null)
      {
        if (GameConfig.debugEnabled) {
          bytes = this.application.loadFile("/record/", new StringBuilder().append(recordId).append(ext).toString());
        }
        if (bytes == null) {
          return loaded;
        }
      }
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      DataInputStream is = new DataInputStream(bais);
      // Uses the same extension dispatch as save. An unknown extension reads nothing and still
      // returns true.
      if (ext.equals(".v0002.rec")) {
        readState(is, sceneIdx);
      } else if (ext.equals(".v0002.ssv")) {
        loadExtensions(is, (byte)0, (byte)3);
      }
      is.close();
      bais.close();
      loaded = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return loaded;
  }
  
  /**
   * reset frees map tiles, particles, pooled tips, shared sprites, the scene and all records.
   * Unlike freeResources it keeps the listener list, so enterScene still works afterwards.
   */
  public final void reset()
  {
    this.owner.getTileMapLoader().unloadAll();
    this.owner.getParticleManager().clearParticles();
    this.owner.getTipPool().releaseAll();
    for (int i = 0; i < AnimationScene.getSharedSprites().length; i++)
    {
      PlayerInventory spr = AnimationScene.getSharedSprites()[i];
      if (spr != null)
      {
        spr.freeResources();
        AnimationScene.getSharedSprites()[i] = null;
      }
    }
    if (this.scene != null)
    {
      this.scene.freeResources();
      this.scene = null;
    }
    this.recordedData.clear();
  }
  
  @Override
  public final void freeResources()
  {
    if (this.scene != null)
    {
      this.scene.freeResources();
      this.scene = null;
    }
    for (int i = 0; i < AnimationScene.getSharedSprites().length; i++)
    {
      PlayerInventory spr = AnimationScene.getSharedSprites()[i];
      if (spr != null)
      {
        spr.freeResources();
        AnimationScene.getSharedSprites()[i] = null;
      }
    }
    // The listener list is dropped here, so enterScene must not be called after freeResources.
    this.listenerList.freeResources();
    this.listenerList = null;
    if (this.resources != null)
    {
      this.resources.freeResources();
      this.resources = null;
    }
  }
  
  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // At call sites T is inferred as RuntimeException, so callers can write throw and need not
    // declare the checked exception. This method never returns normally.
    throw (T)thrown;
  }
}
