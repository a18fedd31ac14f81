/*
 * Checks whether the entity's scene has a sprite at a point whose coordinates are read from two of
 * the entity's customValues slots. It matches when that answer equals expected. targetId is an
 * inherited field, read first by load.
 */
package com.fennorix.engine.condition;

import java.io.DataInputStream;

import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;

public class PointCondition extends TargetCondition {
   private short xIndex;
   private short yIndex;
   private boolean expected;

   @Override
   protected final boolean matches(AnimatedEntity entity) {
      AnimationScene scene = entity.getScene();
      // The slots are read on each check, so the tested point follows those values; for example,
      // slots holding 40 and 96 test the point (40, 96).
      int x = entity.customValues[this.xIndex];
      int y = entity.customValues[this.yIndex];
      boolean found = scene.hasSpriteAt(x, y);
      return this.expected == found;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is target id, x slot, y slot, then the expected flag.
         this.targetId = stream.readShort();
         this.xIndex = stream.readShort();
         this.yIndex = stream.readShort();
         this.expected = stream.readBoolean();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
