/*
 * Keeps a pool of FloatingText objects split into an active list and a free list. spawn takes a
 * free text and re-initialises it, or builds a new one when none is free. update draws every
 * active text and moves each one that is no longer active back to the free list. releaseAll
 * returns all active texts to the pool, and freeResources frees every text and drops both lists.
 * Both lists are created on the first spawn with non-null text.
 */
package com.fennorix.engine.animation;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.battle.sprite.FloatingText;

import java.util.ArrayList;
import java.util.List;

public final class RecordBuffer
  implements Stoppable
{
  private List active;
  private List free;
  
  public final void releaseAll()
  {
    // Nothing has been pooled before the first spawn, so this does nothing until then.
    if ((this.free == null) || (this.active == null)) {
      return;
    }
    for (FloatingText text : (List<FloatingText>)this.active) {
      this.free.add(text);
    }
    this.active.clear();
  }
  
  public final void spawn(int x, int y, String text, long outlineColor, long color, byte fontId, short offsetX, short offsetY, short steps, short maxRise)
  {
    // A null text spawns nothing and does not create the lists.
    if (text == null) {
      return;
    }
    if (this.active == null) {
      this.active = new ArrayList();
    }
    if (this.free == null) {
      this.free = new ArrayList();
    }
    if (this.free.size() > 0)
    {
      FloatingText tip = (FloatingText)this.free.get(0);
      tip.init(x, y, text, outlineColor, color, fontId, offsetX, offsetY, steps, maxRise);
      // The text is removed from the free list only after init has reused it.
      this.free.remove(0);
      this.active.add(tip);
    }
    else
    {
      this.active.add(new FloatingText(x, y, text, outlineColor, color, fontId, offsetX, offsetY, steps, maxRise));
    }
  }
  
  public final void update(Graphics graphics, int cameraX, int cameraY)
  {
    if (this.active == null) {
      return;
    }
    // The loop walks backwards so that removing at idx does not shift the elements still to be
    // visited.
    for (int idx = this.active.size() - 1; idx >= 0; idx--)
    {
      FloatingText tip = (FloatingText)this.active.get(idx);
      tip.draw(graphics, cameraX, cameraY);
      if (!tip.isActive())
      {
        this.active.remove(idx);
        // free is non-null here: spawn creates both lists together and freeResources drops both
        // together.
        this.free.add(tip);
      }
    }
  }
  
  @Override
  public final void freeResources()
  {
    if (this.active != null)
    {
      for (FloatingText tip : (List<FloatingText>)this.active) {
        tip.freeResources();
      }
      this.active.clear();
      this.active = null;
    }
    if (this.free != null)
    {
      for (FloatingText tip : (List<FloatingText>)this.free) {
        tip.freeResources();
      }
      this.free.clear();
      this.free = null;
    }
  }
}
