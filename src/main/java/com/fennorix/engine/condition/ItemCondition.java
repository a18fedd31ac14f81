/*
 * Compares one entry of the context's system variables, at the loaded itemIndex, with a loaded
 * constant through Collision.compare and the loaded operator code. The executing entity is not
 * used, and a null variable array makes the condition false.
 */
package com.fennorix.engine.condition;

import java.io.DataInputStream;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.data2.GameRecord;
import com.fennorix.engine.data2.SysVariable;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.actor.AnimatedEntity;

public class ItemCondition extends Condition {
   private short itemIndex;
   private byte operator;
   private int value;

   @Override
   public final void bind(AnimatedEntity entity) {
      super.bind(entity);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is a short index, a byte operator, then an int constant.
         this.itemIndex = stream.readShort();
         this.operator = stream.readByte();
         this.value = stream.readInt();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   public final boolean evaluate(AnimatedEntity entity) {
      GameRecord[] records = context.getSystemVariables();
      if(records != null) {
         // The entry is cast to SysVariable, so the record at itemIndex must be one; an index
         // outside the array throws ArrayIndexOutOfBoundsException.
         int current = ((SysVariable)records[this.itemIndex]).getValue();
         return Collision.compare(current, this.operator, this.value);
      } else {
         return false;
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
