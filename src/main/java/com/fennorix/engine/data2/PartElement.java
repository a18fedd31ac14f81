/*
 * One entry of a recipe: a type byte, an id short and a count int, seven bytes read in that order.
 */
package com.fennorix.engine.data2;

import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

public final class PartElement
  implements Loadable
{
	private int itemCount;
	private byte itemType;
	private short itemId;

  @Override
  public final void load(DataInputStream is) {
    try {
      // The read order must match the stream; reordering these reads shifts every later record.
      this.itemType = is.readByte();
      this.itemId = is.readShort();
      this.itemCount = is.readInt();
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final int getItemCount()
  {
    return this.itemCount;
  }

  public final short getItemID()
  {
    return this.itemId;
  }

  public final byte getItemType()
  {
    return this.itemType;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
