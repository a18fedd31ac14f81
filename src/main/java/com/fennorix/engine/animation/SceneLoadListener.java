/*
 * Listens for scene notifications and loads the notified scene id into the recorder's scene field.
 * The field is set to null when loading fails.
 */
package com.fennorix.engine.animation;

import com.fennorix.engine.load.GameLoadHandler;
import com.fennorix.engine.loading.SceneListener;

final class SceneLoadListener extends SceneListener
{
  final SceneRecorder recorder;
  
  SceneLoadListener(SceneRecorder recorder)
  {
    this.recorder = recorder;
  }
  
  @Override
  public final void onNotify(GameLoadHandler progress, float start, float end, int sceneId)
  {
    this.recorder.scene = SceneRecorder.loadSceneFor(this.recorder, progress, start, end, sceneId);
  }
}
