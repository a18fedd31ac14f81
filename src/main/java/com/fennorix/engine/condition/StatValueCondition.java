/*
 * Compares the value getStat returns for the loaded index with a loaded int constant, using
 * Collision.compare and the loaded operator code.
 */
package com.fennorix.engine.condition;

import java.io.DataInputStream;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

public class StatValueCondition extends TargetCondition {
   private byte operator;
   /**
    * As a byte, the stored index ranges from -128 to 127 and reaches getStat unchanged.
    */
   private byte index;
   private int value;

   @Override
   protected final boolean matches(AnimatedEntity entity) {
      return Collision.compare(entity.getStat(this.index), this.operator, this.value);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is target id, byte stat index, byte operator, then int constant;
         // ValueCondition reads the same layout but tests propValues instead of getStat.
         this.targetId = stream.readShort();
         this.index = stream.readByte();
         this.operator = stream.readByte();
         this.value = stream.readInt();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
