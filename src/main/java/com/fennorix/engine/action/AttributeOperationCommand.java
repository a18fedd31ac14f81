/*
 * Recomputes one stat of a sprite. The current value from getStat, an operation byte and two int
 * operands go through MathUtil.applyRandomOperator, and setPropertyByKey stores the result under
 * the same index. Execution returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class AttributeOperationCommand extends Conduct {
   private short actorId;
   private byte attributeIndex;
   private byte operation;
   private int operand1;
   private int operand2;

   @Override
   public final byte execute(ScriptContext context) {
      AnimatedEntity entity = ((AnimatedEntity)context).getScene().getSprite(this.actorId);
      // Both operands are passed on every call; how each one is used depends on the operation
      // inside applyRandomOperator.
      entity.setPropertyByKey(this.attributeIndex, MathUtil.applyRandomOperator(this.operation, entity.getStat(this.attributeIndex), this.operand1, this.operand2));
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.actorId = stream.readShort();
         // The record is 12 bytes: short id (2), byte index (1), byte operation (1), then two ints
         // (4 + 4).
         this.attributeIndex = stream.readByte();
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
