/*
 * Hero record whose stream puts rank, start value and bonus before the 32 curves read by the base
 * class.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;

public final class HeroData extends CubicCurveData
{
  private short startValue;
  private byte rank;
  private short bonus;

  protected HeroData()
  {
  }

  public final short getStartValue() {
    return this.startValue;
  }

  @Override
  public final GameRecord read(DataInputStream is) {
    try {
      this.rank = is.readByte();
      this.startValue = is.readShort();
      this.bonus = is.readShort();
      // Called last, unlike in the item records, so the three header fields precede the curve
      // block.
      super.read(is);
      
      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final short getBonus() {
    return this.bonus;
  }

  @Override
  public final void freeResources() {
    // Nothing of its own to free; only the curves are dropped.
    super.freeResources();
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
