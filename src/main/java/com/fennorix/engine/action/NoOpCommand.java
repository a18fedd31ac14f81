/*
 * Does nothing when executed and returns 0. Loading only consumes two shorts, so the stream stays
 * aligned for the record that follows.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class NoOpCommand extends Conduct {
   @Override
   public final byte execute(ScriptContext context) {
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Both values are discarded; without these reads the next command would start four bytes
         // too early.
         stream.readShort();
         stream.readShort();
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
