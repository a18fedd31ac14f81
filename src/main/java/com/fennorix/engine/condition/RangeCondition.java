/*
 * Calls Collision.chance with either the entity's customValues entry at variableIndex or a loaded
 * constant, plus compareValue, and matches when the result equals expected. useVariable chooses
 * the source each time matches runs.
 */
package com.fennorix.engine.condition;

import java.io.DataInputStream;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

public class RangeCondition extends TargetCondition {
   private boolean useVariable;
   private short variableIndex;
   private short constant;
   private short compareValue;
   private boolean expected;

   @Override
   protected final boolean matches(AnimatedEntity entity) {
      // When useVariable is false, variableIndex is never read; when it is true, the constant is
      // ignored. Both are still read from the stream.
      int value = this.useVariable ? entity.customValues[this.variableIndex] : this.constant;
      return Collision.chance(value, this.compareValue) == this.expected;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Unlike the other target conditions here, the flag precedes targetId in the stream:
         // flag, target id, variable slot, constant, compare value, expected.
         this.useVariable = stream.readBoolean();
         this.targetId = stream.readShort();
         this.variableIndex = stream.readShort();
         this.constant = stream.readShort();
         this.compareValue = stream.readShort();
         this.expected = stream.readBoolean();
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
