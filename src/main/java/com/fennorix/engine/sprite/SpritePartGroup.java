/*
 * Loads and draws one step of an animation: a list of image frames drawn at the same point with a
 * shared scale. layerId, read first from the stream, tells AnimationTrack.advance how many extra
 * ticks the group stays shown.
 */
package com.fennorix.engine.sprite;

import com.fennorix.engine.image.ImageFrame;
import com.fennorix.engine.image.ImageSet;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

public final class SpritePartGroup implements Stoppable, Loadable {
   private ImageSet[] sourceParts;
   private short layerId;
   private ImageFrame[] parts;
   private float scaleX = 1.0F;
   private float scaleY = 1.0F;

   public SpritePartGroup(ImageSet[] sourceParts) {
      this.sourceParts = sourceParts;
   }

   public final short getLayerId() {
      return this.layerId;
   }

   public final void draw(Graphics graphics, int x, int y) {
      // setImages is a static call, so each group installs its own image sets right before
      // drawing, since another group may have set different ones.
      ImageFrame.setImages(this.sourceParts);

      for(int i = 0; i < this.parts.length; ++i) {
         ImageFrame part = this.parts[i];
         float drawScaleX = this.scaleX;
         float drawScaleY = this.scaleY;
         part.draw(graphics, x, y, false, drawScaleX, drawScaleY);
      }

   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.layerId = stream.readShort();
         // Scales are stored as percentages: 150 becomes 1.5F; until load runs both stay 1.0F.
         this.scaleX = (float)stream.readShort() / 100.0F;
         this.scaleY = (float)stream.readShort() / 100.0F;
         short count = stream.readShort();
         this.parts = new ImageFrame[count];

         for(int i = 0; i < this.parts.length; ++i) {
            this.parts[i] = ImageFrame.read(stream);
         }
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   public final ImageFrame[] getParts() {
      return this.parts;
   }

   @Override
   public final void freeResources() {
      // Frames are dropped here, not freed one by one.
      this.sourceParts = null;

      for(int i = 0; i < this.parts.length; ++i) {
         this.parts[i] = null;
      }

      this.parts = null;
   }

   // Rethrows checked exceptions without declaring them.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
