/*
 * A record of two shorts that name a sprite in the shared archive and a frame within it, and draws
 * that frame. The archive is taken from GameData when the record is constructed, so it is whatever
 * GameData holds at that moment. Subclasses read these two shorts before their own fields.
 */
package com.fennorix.engine.data2;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.ui.action.AnimatedDrawable;
import com.fennorix.ui.action.AnimationState;

import java.io.DataInputStream;

public class EventTrigger
  implements AnimatedDrawable, GameRecord
{
  private short triggerSubIndex;
  private short triggerIndex;
  private SpriteArchive mapLayer;

  public EventTrigger(GameData ctx)
  {
    this.mapLayer = ctx.getSpriteArchive();
  }

  @Override
  public final void draw(Graphics g, AnimationState state, int x, int y, float scaleX, float scaleY) {
    int spriteId = this.triggerIndex;
    short frameIndex = this.triggerSubIndex;

    SpriteSource[] table = this.mapLayer.getSprites();
    // A sprite index outside the table, or a frame outside the sprite's length, draws nothing and
    // leaves the state untouched.
    if (spriteId >= 0 && spriteId < table.length) {
      SpriteSource stream = table[spriteId];
      if (frameIndex >= 0 && frameIndex < stream.getLength()) {
        // The animation state is updated for this frame before drawing from it.
        state.update(stream, frameIndex, null, false);
        state.drawSource(g, stream, frameIndex, x, y, false, scaleX, scaleY);
      }
    }
  }

  @Override
  public GameRecord read(DataInputStream is) {
    try {
      this.triggerIndex = is.readShort();
      this.triggerSubIndex = is.readShort();
      
      return this;
    } catch (Throwable e) {
      throw sneakyThrow(e);
    }
  }

  @Override
  public final SpriteArchive getStyle() {
    return this.mapLayer;
  }

  public final short getTriggerIndex() {
    return this.triggerIndex;
  }

  @Override
  public final boolean isLoaded() {
    // Always reports not loaded.
    return false;
  }

  @Override
  public void freeResources() {
    this.mapLayer = null;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
