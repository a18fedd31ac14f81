/*
 * Reads one sprite id and passes it to the current scene's setFocus on execution, returning 0
 * without switching scenes.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class ActorRemoveCommand extends Conduct {
   private short actorId;

   @Override
   public final byte execute(ScriptContext context) {
      ((AnimatedEntity)context).getScene().setFocus(this.actorId);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The record for this command is a single short.
         this.actorId = stream.readShort();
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
