/*
 * Passes one id read from the script to gameData.unloadResource and returns 0; gameData is
 * inherited, since this class does not declare it.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class ReleaseCommand extends Conduct {
   private short id;

   @Override
   public final byte execute(ScriptContext context) {
      // The context is not used; the id alone selects what is unloaded.
      gameData.unloadResource(this.id);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.id = stream.readShort();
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
