/*
 * Updates one slot of a sprite's customValues array. It combines the slot's current value with an
 * amount from the script through MathUtil.applyOperator, with the operator chosen by a mode byte.
 * The sprite comes from the scene of the context entity, and execution returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class ArrayModifyCommand extends Conduct {
   private short objectId;
   private short index;
   private byte mode;
   private int amount;

   @Override
   public final byte execute(ScriptContext context) {
      AnimatedEntity entity = ((AnimatedEntity)context).getScene().getSprite(this.objectId);
      // The slot is read and written back at the same index, so index must lie inside
      // customValues; a negative or too-large short throws ArrayIndexOutOfBoundsException.
      entity.customValues[this.index] = MathUtil.applyOperator(this.mode, entity.customValues[this.index], this.amount);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.objectId = stream.readShort();
         this.index = stream.readShort();
         this.mode = stream.readByte();
         // amount is a full four-byte int, unlike the shorts and the byte read before it.
         this.amount = stream.readInt();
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
