package com.fennorix.engine.loading;

import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.load.GameLoadHandler;

import java.util.ArrayList;
import java.util.List;

// Runs the steps of a scene load in the order they were added, each over an
// equal part of the progress range, and reports the end of each part.
public final class ListenerList implements Stoppable {
    private List listeners = new ArrayList();

    public final void addListener(SceneListener listener) {
        listeners.add(listener);
    }

    public final void runLoad(GameLoadHandler progress, float begin, float end, int sceneId) {
        int count = listeners.size();
        // With no listeners the loop never runs and no progress is reported. For 0 to 100 with
        // three listeners, the parts are 0-33.3, 33.3-66.7 and 66.7-100.
        float part = (end - begin) / count;
        for (int i = 0; i < count; i++) {
            float from = begin + part * i;
            // The last part ends exactly at end, so float rounding cannot leave the progress
            // short.
            float to = i == count - 1 ? end : from + part;
            ((SceneListener) listeners.get(i)).onNotify(progress, from, to, sceneId);
            // The cast truncates, so 33.33 is reported as 33.
            progress.setProgress((int) to);
        }
    }

    @Override
    public final void freeResources() {
        listeners.clear();
    }
}
