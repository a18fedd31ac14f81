/*
 * A text-backed description with a variable list of int values; level is not in the stream and is
 * set afterwards by setLevel.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public final class DescriptionData
  implements GameRecord
{
  private byte level;
  private int textId;
  private int[] values;

  protected DescriptionData()
  {
  }

  public final String getText() {
    return ScriptSystem.getInstance().getText(this.textId);
  }

  public final void setLevel(int levelNum)
  {
    // Narrowed to a byte, so 300 is stored as 44, and values above 127 turn negative.
    this.level = (byte)levelNum;
  }

  @Override
  public final GameRecord read(DataInputStream is) {
    try {
      this.textId = is.readInt();
      // The count is a signed byte, at most 127; a negative value makes the allocation throw,
      // which read rethrows.
      byte valueCount = is.readByte();
      this.values = new int[valueCount];
      for (int idx = 0; idx < valueCount; idx += 1) {
        this.values[idx] = is.readInt();
      }
      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final int[] getValues() {
    return this.values;
  }

  public final byte getLevel() {
    return this.level;
  }

  @Override
  public final void freeResources() {
    this.values = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
