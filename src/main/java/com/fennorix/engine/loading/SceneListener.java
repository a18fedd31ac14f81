package com.fennorix.engine.loading;

import com.fennorix.engine.load.GameLoadHandler;

// One step of a scene load; gets its share [start, end] of the progress range.
public abstract class SceneListener {
    public abstract void onNotify(GameLoadHandler progress, float start, float end, int sceneId);
}
