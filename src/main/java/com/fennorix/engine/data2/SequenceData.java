/*
 * Record of two id lists, each a signed-byte count followed by that many shorts, primary list
 * first.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;

public final class SequenceData
  implements GameRecord
{
  private short[] primaryIds;
  private short[] secondaryIds;

  protected SequenceData()
  {
  }

  @Override
  public final GameRecord read(DataInputStream is) {
    try {
      // The count is at most 127; a negative count makes the allocation throw, which read
      // rethrows.
      byte primaryCount = is.readByte();
      this.primaryIds = new short[primaryCount];
      for (int idx = 0; idx < primaryCount; idx += 1) {
        this.primaryIds[idx] = is.readShort();
      }
      byte secondaryCount = is.readByte();
      this.secondaryIds = new short[secondaryCount];
      for (int idx = 0; idx < secondaryCount; idx += 1) {
        this.secondaryIds[idx] = is.readShort();
      }
      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public final void freeResources() {
    // Clears both lists; only another read rebuilds them.
    this.primaryIds = null;
    this.secondaryIds = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
