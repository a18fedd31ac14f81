/*
 * Listens for scene notifications. On each one it applies the recorder's current scene attributes,
 * frees the scene and clears the recorder's reference to it. SceneRecorder registers it first,
 * before the load and update listeners.
 */
package com.fennorix.engine.animation;

import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.loading.SceneListener;

final class SceneClearListener extends SceneListener
{
  final SceneRecorder recorder;
  
  SceneClearListener(SceneRecorder recorder)
  {
    this.recorder = recorder;
  }
  
  @Override
  public final void onNotify(GameLoadHandler progress, float start, float end, int sceneId)
  {
    if (this.recorder.scene != null)
    {
      this.recorder.scene.applyAttributes();
      this.recorder.scene.freeResources();
      this.recorder.scene = null;
    }
  }
}
