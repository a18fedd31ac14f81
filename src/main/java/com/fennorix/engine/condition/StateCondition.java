/*
 * Matches when the answer to whether the entity's getState value equals the loaded stateId agrees
 * with expected, so expected false turns the check into a not-equal test.
 */
package com.fennorix.engine.condition;

import java.io.DataInputStream;

import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.actor.AnimatedEntity;

public class StateCondition extends TargetCondition {
   private short stateId;
   private boolean expected;

   @Override
   protected final boolean matches(AnimatedEntity entity) {
      int state = entity.getState();
      // This parses as (state == stateId) == expected, because == groups left to right; for
      // example, state 2, stateId 2 and expected false give true == false, so there is no match.
      return state == this.stateId == this.expected;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is target id, state id, then the expected flag.
         this.targetId = stream.readShort();
         this.stateId = stream.readShort();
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
