/*
 * Holds one animation as SpritePartGroups read from a stream, and steps and draws it through a
 * cursor the caller owns, so the track keeps no playback position of its own and one track can
 * serve several cursors. load must run before draw, advance or freeResources, which all use the
 * groups array.
 */
package com.fennorix.engine.sprite;

import com.fennorix.engine.image.ImageSet;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

public final class AnimationTrack implements Stoppable, Loadable {
   private ImageSet[] sourceParts;
   private short sizeX;
   private short sizeY;
   private short spacing;
   private SpritePartGroup[] groups;
   private short key;

   public AnimationTrack(ImageSet[] sourceParts) {
      this.sourceParts = sourceParts;
   }

   public final short getKey() {
      return this.key;
   }

   public final void draw(Graphics graphics, int x, int y, short[] cursor) {
      this.groups[cursor[0]].draw(graphics, x, y);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Read order is fixed: key, sizeX, sizeY, spacing, group count, then each group's own
         // data, which SpritePartGroup.load reads from the same stream.
         this.key = stream.readShort();
         this.sizeX = stream.readShort();
         this.sizeY = stream.readShort();
         this.spacing = stream.readShort();
         short count = stream.readShort();
         this.groups = new SpritePartGroup[count];

         for(int i = 0; i < this.groups.length; ++i) {
            this.groups[i] = new SpritePartGroup(this.sourceParts);
            this.groups[i].load(stream);
         }
      } catch (Throwable error) {
         // Any failure, including a checked IOException, leaves load as an undeclared throw; the
         // throw keyword only satisfies the compiler, since rethrow never returns.
         throw rethrow(error);
      }

   }

   public final void advance(short[] cursor) {
      SpritePartGroup group = this.groups[cursor[0]];
      // A group lasts layerId + 1 ticks: with layerId 2, cursor[1] goes 0, 1, 2, then resets while
      // cursor[0] moves on, wrapping to 0 after the last group.
      if (cursor[1] < group.getLayerId()) {
         ++cursor[1];
      } else {
         cursor[1] = 0;
         ++cursor[0];
         if (cursor[0] >= this.groups.length) {
            cursor[0] = 0;
         }
      }
   }

   public final short getSizeX() {
      return this.sizeX;
   }

   public final short getSizeY() {
      return this.sizeY;
   }

   public final short getSpacing() {
      return this.spacing;
   }

   public final SpritePartGroup[] getGroups() {
      return this.groups;
   }

   @Override
   public final void freeResources() {
      for(int i = 0; i < this.groups.length; ++i) {
         if (this.groups[i] != null) {
            this.groups[i].freeResources();
            this.groups[i] = null;
         }
      }

      this.groups = null;
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
