package com.fennorix.engine.actor;

// Told how many targets one swing of the actor hit.
public interface ExpListener {
    void onHits(int hits);
}
