/*
 * Sends a sprite id and fixed target coordinates to the ScrollScene at index 3 through its
 * three-argument setTarget, switches to that scene and returns 1.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.c.scene.ScrollScene;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class TeleportCommand extends Conduct {
   private short actorId;
   private short x;
   private short y;

   @Override
   public final byte execute(ScriptContext context) {
      ((ScrollScene)ScriptSystem.getInstance().getScene(3)).setTarget(this.actorId, this.x, this.y);
      ScriptSystem.getInstance().switchScene(3);
      return 1;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.actorId = stream.readShort();
         this.x = stream.readShort();
         // The record is three shorts, 6 bytes in all.
         this.y = stream.readShort();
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
