/*
 * Recomputes one entry of a sprite's propValues array. The current entry, an operation byte and
 * two int operands go through MathUtil.applyRandomOperator, and setProperty writes the result back
 * at the same index. Execution returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class PropertyOperationCommand extends Conduct {
   private short actorId;
   private byte propertyIndex;
   private byte operation;
   private int operand1;
   private int operand2;

   @Override
   public final byte execute(ScriptContext context) {
      AnimatedEntity entity = ((AnimatedEntity)context).getScene().getSprite(this.actorId);
      // The current value is read directly from propValues, so propertyIndex must be a valid index
      // there; a negative byte such as -1 throws ArrayIndexOutOfBoundsException.
      entity.setProperty(this.propertyIndex, MathUtil.applyRandomOperator(this.operation, entity.propValues[this.propertyIndex], this.operand1, this.operand2));
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.actorId = stream.readShort();
         // The index is a single signed byte, so only 0 to 127 can address the array.
         this.propertyIndex = stream.readByte();
         this.operation = stream.readByte();
         this.operand1 = stream.readInt();
         this.operand2 = stream.readInt();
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
