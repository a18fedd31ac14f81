/*
 * Sets or clears one bit in a sprite's flags, with the bit position and the value read from the
 * script. If no sprite is found it does nothing, and execution returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class FlagCommand extends Conduct {
   private short actorId;
   private byte flagBit;
   private boolean flagValue;

   @Override
   public final byte execute(ScriptContext context) {
      AnimatedEntity entity = ((AnimatedEntity)context).getScene().getSprite(this.actorId);
      // This is the only command in this package that checks getSprite's result for null before
      // using it.
      if (entity != null) {
         if (this.flagValue) {
            // The mask is 1 shifted left by flagBit, so flagBit 3 gives 8. Java uses only the low
            // five bits of an int shift count, so flagBit 35 also gives 8.
            entity.setFlag(1 << this.flagBit);
         } else {
            entity.clearFlag(1 << this.flagBit);
         }
      }

      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.actorId = stream.readShort();
         this.flagBit = stream.readByte();
         // readBoolean treats any non-zero byte as true.
         this.flagValue = stream.readBoolean();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
