package com.fennorix.engine.data2;

import com.fennorix.base.control.Stoppable;

import java.io.DataInputStream;

public abstract interface GameRecord extends Stoppable
{
  public abstract GameRecord read(DataInputStream is);
}
