/*
 * One recipe: a short-counted list of part elements, then a money amount and three extra ints.
 * load must run before freeResources, which walks the element array.
 */
package com.fennorix.engine.data2;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

public final class PartComposition
  implements Stoppable, Loadable
{
  private PartElement[] partsElements;
  private int money;
  private int[] reserveValues;

  public PartComposition()
  {
    // Allocated with three slots; load overwrites each one, so the stream holds exactly three ints
    // after money.
    this.reserveValues = new int[3];
  }

  @Override
  public final void load(DataInputStream is) {
    try {
      // A negative count makes the allocation throw, which load rethrows; zero gives an empty
      // list.
      short elementCount = is.readShort();
      this.partsElements = new PartElement[elementCount];
      for (int idx = 0; idx < elementCount; idx += 1) {
        this.partsElements[idx] = new PartElement();
        this.partsElements[idx].load(is);
      }
      this.money = is.readInt();
      for (int idx = 0; idx < this.reserveValues.length; idx += 1)
        this.reserveValues[idx] = is.readInt();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final int getMoney()
  {
    return this.money;
  }

  public final PartElement[] getPartsElements()
  {
    return this.partsElements;
  }

  public final int[] getReserveValues()
  {
    return this.reserveValues;
  }

  @Override
  public final void freeResources() {
    // Nulls each slot and then the array; throws if load never ran.
    for (int idx = 0; idx < this.partsElements.length; idx += 1) {
      this.partsElements[idx] = null;
    }
    this.partsElements = null;
    this.reserveValues = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
