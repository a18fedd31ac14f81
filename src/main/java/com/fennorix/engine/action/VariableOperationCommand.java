/*
 * Updates one entry from gameData.getTasks(), cast to Descriptor. It applies a mode-selected
 * operator to the entry's current value and a small amount, then stores the result. Execution
 * returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.data2.Descriptor;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class VariableOperationCommand extends Conduct {
   private short variableId;
   private byte mode;
   private byte amount;

   @Override
   public final byte execute(ScriptContext context) {
      Descriptor descriptor;
      // variableId indexes the task array directly, and the entry there must be a Descriptor or
      // the cast throws ClassCastException.
      descriptor = (Descriptor)gameData.getTasks()[this.variableId];
      // The result is narrowed to short, so values outside -32768 to 32767 wrap; a result of 32768
      // is stored as -32768.
      descriptor.setValue((short) MathUtil.applyOperator(this.mode, descriptor.getValue(), this.amount));
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.variableId = stream.readShort();
         this.mode = stream.readByte();
         // amount is a single signed byte, so it ranges from -128 to 127.
         this.amount = stream.readByte();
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
