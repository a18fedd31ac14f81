/*
 * Record read from a stream: read fills the object and returns it.
 */
package com.fennorix.engine.data2;

import com.fennorix.base.control.Stoppable;

import java.io.DataInputStream;
import java.io.IOException;

public abstract interface GameRecord extends Stoppable
{
  public abstract GameRecord read(DataInputStream is) throws IOException;
}
