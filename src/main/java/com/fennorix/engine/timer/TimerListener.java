/*
 * Called when a timer expires, with the timer and its elapsed whole seconds.
 */
package com.fennorix.engine.timer;

public abstract interface TimerListener {
  public abstract void onTimerFired(TimerEntry timer, int elapsedSeconds);
}
