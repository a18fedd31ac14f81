/*
 * Reports a key and a number to ScriptSystem.statisticalData, turning the number into decimal text
 * with String.valueOf. Both come from the script, and execution returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class StatisticsCommand extends Conduct {
   private String statisticsKey;
   private int statisticsValue;

   @Override
   public final byte execute(ScriptContext context) {
      // For example, a stored value of -5 is sent as "-5".
      ScriptSystem.getInstance().statisticalData(this.statisticsKey, String.valueOf(this.statisticsValue));
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // readUTF reads a two-byte length followed by modified UTF-8 bytes, and the int comes
         // directly after the string.
         this.statisticsKey = stream.readUTF();
         this.statisticsValue = stream.readInt();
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
