/*
 * Reads an item record that extends the event-trigger record with text ids, a price, assembly and
 * disassembly part lists, and a list of items it can be combined into. read consumes the trigger
 * fields first through super.read and then this class's fields, so that call order fixes the
 * stream layout. The text getters resolve their ids through ScriptSystem on every call.
 * getCanComposeItems turns the packed codes into records from the shared GameData on first use.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;

public abstract class ComposableItem extends EventTrigger
{
  private int orderId;
  private int detailTextId;
  private int price;
  private int descriptionTextId;
  /**
   * Composition and decomposition parts share the PartComposition layout; read fills both arrays
   * and freeResources walks both.
   */
  private PartComposition[] compositionParts;
  private PartComposition[] decompositionParts;
  /**
   * Packed codes are kept only until getCanComposeItems resolves them; null when the record listed
   * none.
   */
  private int[] composeItemCodes;
  private int nameTextId;
  private short itemId;
  /**
   * Lazily filled cache of the resolved records; stays null until the first resolving call.
   */
  private ComposableItem[] composeItems;
  protected GameData gameData;

  public ComposableItem(GameData ctx)
  {
    super(ctx);
    this.gameData = ctx;
  }

  @Override
  public GameRecord read(DataInputStream is)
  {
    try {
      super.read(is);

      this.itemId = is.readShort();
      this.nameTextId = is.readInt();
      this.orderId = is.readInt();
      this.descriptionTextId = is.readInt();
      this.detailTextId = is.readInt();
      this.price = is.readInt();
      // Counts are signed shorts: a negative count makes the allocation throw, which read rethrows
      // unchanged, and zero gives an empty array.
      short compositionCount = is.readShort();
      this.compositionParts = new PartComposition[compositionCount];
      for (int idx = 0; idx < compositionCount; idx += 1) {
        this.compositionParts[idx] = new PartComposition();
        this.compositionParts[idx].load(is);
      }
      short decompositionCount = is.readShort();
      this.decompositionParts = new PartComposition[decompositionCount];
      for (int idx = 0; idx < decompositionCount; idx += 1) {
        this.decompositionParts[idx] = new PartComposition();
        this.decompositionParts[idx].load(is);
      }
      short composeItemCount = is.readShort();
      // With a zero or negative count the codes stay null, so getCanComposeItems returns null
      // rather than an empty array.
      if (composeItemCount > 0) {
        this.composeItemCodes = new int[composeItemCount];
        for (int idx = 0; idx < composeItemCount; idx += 1) {
          this.composeItemCodes[idx] = is.readInt();
        }
      }
      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }
  public String getBriefDescription() {
    return ScriptSystem.getInstance().getText(this.descriptionTextId);
  }

  public ComposableItem[] getCanComposeItems() {
    // Resolves only once: the codes are cleared at the end, so later calls return the cached array
    // even if the tables change.
    if ((this.composeItems == null) && (this.composeItemCodes != null)) {
      GameData dataAccessor = ScriptSystem.getInstance().getGameDataAddin();
      this.composeItems = new ComposableItem[this.composeItemCodes.length];
      for (int idx = 0; idx < this.composeItems.length; idx += 1) {
        // High 16 bits: item type, low 16 bits: index in that table
        short composeType = (short)((this.composeItemCodes[idx] & 0xFFFF0000) >> 16);
        short composeIndex = (short)(this.composeItemCodes[idx] & 0xFFFF);
        // For code 0x00010005 the type is 1 and the index 5, so the slot gets getGoods(5); type 0
        // looks up equipment, and any other type leaves that slot null.
        switch (composeType) {
        case 0:
          this.composeItems[idx] = dataAccessor.getEquipment(composeIndex);
          break;
        case 1:
          this.composeItems[idx] = dataAccessor.getGoods(composeIndex);
        }
      }
      this.composeItemCodes = null;
    }
    return this.composeItems;
  }

  public PartComposition[] getCompositionParts() {
    return this.compositionParts;
  }

  public PartComposition[] getDecompositionParts() {
    return this.decompositionParts;
  }

  public String getDetailedDescription() {
    return ScriptSystem.getInstance().getText(this.detailTextId);
  }

  public short getId() {
    return this.itemId;
  }

  public String getName() {
    return ScriptSystem.getInstance().getText(this.nameTextId);
  }

  public int getOrderId() {
    return this.orderId;
  }

  public int getPrice() {
    return this.price;
  }

  @Override
  public void freeResources() {
    super.freeResources();
    this.composeItems = null;
    this.composeItemCodes = null;
    // Walks both part arrays without a null check, so read must have completed before this runs.
    for (int idx = 0; idx < this.compositionParts.length; idx += 1) {
      this.compositionParts[idx].freeResources();
      this.compositionParts[idx] = null;
    }
    for (int idx = 0; idx < this.decompositionParts.length; idx += 1) {
      this.decompositionParts[idx].freeResources();
      this.decompositionParts[idx] = null;
    }
    this.compositionParts = null;
    this.decompositionParts = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
