/*
 * Consumable item record: after the composable-item fields it reads 32 property ints, a flag word,
 * two animation ids, a target byte and a duration. Count is not in the stream and is kept by
 * setCount.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.operation.MathUtil;

import java.io.DataInputStream;

public final class GoodsData extends ComposableItem
{
  private short flags;
  private int count;
  private short affectTime;
  private byte affectActor;
  private short userAnimationId;
  /**
   * Fixed at 32 entries; read fills all of them, so the stream must hold exactly 32 ints here.
   */
  private int[] propertyDatas = new int[32];
  private short recipientAnimationId;

  protected GoodsData(GameData dataAccessor) {
    super(dataAccessor);
  }

  public final void setCount(int countNum) {
    // Negative counts clamp to zero, so -3 stores 0.
    this.count = (countNum < 0 ? 0 : countNum);
  }

  @Override
  public final GameRecord read(DataInputStream is) {
    try {
      // The base fields come first in the stream, then this class's block.
      super.read(is);
      for (int idx = 0; idx < this.propertyDatas.length; idx += 1) {
        this.propertyDatas[idx] = is.readInt();
      }
      this.flags = is.readShort();
      this.userAnimationId = is.readShort();
      this.recipientAnimationId = is.readShort();
      this.affectActor = is.readByte();
      this.affectTime = is.readShort();

      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  public final boolean canDrop() {
    // Flag values 1, 2 and 4 gate use, sell and drop respectively, each checked through
    // MathUtil.hasFlag.
    return MathUtil.hasFlag(this.flags, 4);
  }

  public final boolean canSell() {
    return MathUtil.hasFlag(this.flags, 2);
  }

  public final boolean canUse() {
    return MathUtil.hasFlag(this.flags, 1);
  }

  public final byte getAffectActor() {
    return this.affectActor;
  }

  public final short getAffectTime() {
    return this.affectTime;
  }

  public final int getCount() {
    return this.count;
  }

  public final int[] getPropertyDatas() {
    return this.propertyDatas;
  }

  public final short getRecipientAnimationID() {
    return this.recipientAnimationId;
  }

  public final short getUserAnimationID() {
    return this.userAnimationId;
  }

  @Override
  public final void freeResources() {
    super.freeResources();
    this.propertyDatas = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
