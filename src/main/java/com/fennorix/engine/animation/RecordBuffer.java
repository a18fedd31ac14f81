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
    if ((this.free == null) || (this.active == null)) {
      return;
    }
    for (FloatingText text : (List<FloatingText>)this.active) {
      this.free.add(text);
    }
    this.active.clear();
  }
  
  public final void spawn(int x, int y, String text, long duration, long delay, byte style, short rgb, short yJump, short xJump, short lines)
  {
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
      FloatingText una = (FloatingText)this.free.get(0);
      una.init(x, y, text, duration, delay, style, rgb, yJump, xJump, lines);
      this.free.remove(0);
      this.active.add(una);
    }
    else
    {
      this.active.add(new FloatingText(x, y, text, duration, delay, style, rgb, yJump, xJump, lines));
    }
  }
  
  public final void update(Graphics graphics, int totalDelay, int fontSize)
  {
    if (this.active == null) {
      return;
    }
    for (int idx = this.active.size() - 1; idx >= 0; idx--)
    {
      FloatingText una = (FloatingText)this.active.get(idx);
      una.draw(graphics, totalDelay, fontSize);
      if (!una.isActive())
      {
        this.active.remove(idx);
        this.free.add(una);
      }
    }
  }
  
  @Override
  public final void stop2()
  {
    if (this.active != null)
    {
      for (FloatingText una : (List<FloatingText>)this.active) {
        una.stop2();
      }
      this.active.clear();
      this.active = null;
    }
    if (this.free != null)
    {
      for (FloatingText una : (List<FloatingText>)this.free) {
        una.stop2();
      }
      this.free.clear();
      this.free = null;
    }
  }
}
