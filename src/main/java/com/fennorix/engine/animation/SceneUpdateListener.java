/*
 * Listens for scene notifications and restores each recorded entry whose key's high 16 bits equal
 * the recorder's sceneId. It passes the entry's low 16 bits as the sprite index, along with its
 * int array, to the current scene. Afterwards prevSceneId is set to sceneId, so later putRecord
 * calls file under the new scene.
 */
package com.fennorix.engine.animation;

import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.loading.SceneListener;

import java.util.Iterator;

final class SceneUpdateListener extends SceneListener
{
  final SceneRecorder recorder;
  
  SceneUpdateListener(SceneRecorder recorder)
  {
    this.recorder = recorder;
  }
  
  @Override
  public final void onNotify(GameLoadHandler progress, float start, float end, int sceneId)
  {
    for (Iterator localIterator = this.recorder.recordedData.keySet().iterator(); localIterator.hasNext();)
    {
      Integer rid = (Integer)localIterator.next();
      short sceneIndex = (short)((0xFFFF0000 & rid.intValue()) >> 16);
      if (this.recorder.sceneId == sceneIndex)
      {
        int[] recordData = (int[])this.recorder.recordedData.get(rid);
        this.recorder.scene.restoreSpriteValues(rid.intValue() & 0xFFFF, recordData);
      }
    }
    this.recorder.prevSceneId = this.recorder.sceneId;
  }
}
