/*
 * Positions and plays one AnimationTrack chosen from a set of tracks: setFrame picks a track and
 * rewinds the private cursor, and each draw advances the cursor one tick before drawing, so
 * playback speed follows the draw rate. setFrame must run before draw or overlaps, since no track
 * is selected at construction.
 */
package com.fennorix.engine.sprite;

import com.fennorix.engine.battle.sprite.PositionBase;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.base.util.Collision;

public final class AnimatedSprite extends PositionBase implements Stoppable {
   private short x;
   private short y;
   private short depth;
   private short sizeX;
   private short sizeY;
   public int index;
   private AnimationTrack[] frames;
   private AnimationTrack current;
   // Playback position: [0] = group, [1] = tick within the group.
   private short[] cursor;

   public AnimatedSprite(AnimationTrack[] frames) {
      this.index = -1;
      this.cursor = new short[2];
      this.frames = frames;
   }

   @Override
   public final short getX() {
      return this.x;
   }

   public final void setOrigin(int x, int y) {
      this.x = (short)x;
      this.y = (short)y;
   }

   public final void draw(Graphics graphics, int percentX, int percentY) {
      this.current.advance(this.cursor);
      // The percentages place the anchor inside the size box: sizeX 40 with percentX 50 draws at x
      // - 20, so the sprite is centred horizontally on x.
      this.current.draw(graphics, this.x - this.sizeX * percentX / 100, this.y - this.sizeY * percentY / 100, this.cursor);
   }

   public final void setDepth(short depth) {
      this.depth = depth;
   }

   public final void setSize(short sizeX, short sizeY) {
      this.sizeX = sizeX;
      this.sizeY = sizeY;
   }

   public final boolean overlaps(int percentX, int percentY, int otherX, int otherY) {
      short trackSizeY = this.current.getSizeY();
      short trackSpacing = this.current.getSpacing();
      // The same percentage offsets as in draw are passed on, so the hit test uses the anchor the
      // sprite was drawn with.
      return Collision.overlaps(this.x + this.current.getKey(), this.y + this.current.getSizeX(), trackSizeY, trackSpacing, this.sizeX * percentX / 100, this.sizeY * percentY / 100, otherX, otherY);
   }

   public final void setFrame(short frame) {
      this.current = this.frames[frame];
      this.cursor[0] = 0;
      this.cursor[1] = 0;
   }

   public final short getDepth() {
      return this.depth;
   }

   @Override
   public final short getY() {
      return this.y;
   }

   @Override
   public final void freeResources() {
      this.cursor = null;
      this.current = null;
      this.frames = null;
   }
}
