/*
 * Tests a single bit of an entity's flags. load reads the bit number and the required state.
 * matches compares caller.checkFlag(1 << flag) with that state. bind does nothing because no
 * lookup is needed.
 */
package com.fennorix.engine.command;

import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public final class FlagCondition extends SubCondition {
   public FlagCondition(ConditionalCommand owner, BaseEffect command) {
      super(owner, command);
   }

   @Override
   public final void bind(AnimatedEntity caller) {
   }

   @Override
   public final void load(DataInputStream in) {
      try {
         this.flag = in.readByte();
         this.require = in.readBoolean();
      } catch (IOException ex) {
         throw rethrow(ex);
      }
   }

   @Override
   public final boolean matches(AnimatedEntity caller) {
      // For example, flag 3 gives the mask 8, and with require false the condition holds when
      // checkFlag(8) is false. Java uses only the low five bits of an int shift count, so flag 33
      // tests the same mask as flag 1.
      return caller.checkFlag(1 << this.flag) == this.require;
   }

   @Override
   public final String toString() {
      return super.toString();
   }

   // Rethrows the checked exception unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public byte flag;
   public boolean require;
   
}
