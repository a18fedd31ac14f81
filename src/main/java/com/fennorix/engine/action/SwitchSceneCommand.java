/*
 * Asks the script system to load a map and switch to it, at a position, layer and flags read from
 * the script. Any Exception from the load is printed and not rethrown, and execution returns 2
 * either way.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SwitchSceneCommand extends Conduct {
   private short mapId;
   private short posX;
   private short posY;
   private byte layer;
   private short flags;

   @Override
   public final byte execute(ScriptContext context) {
      try {
         // Only Exception is caught, so an Error thrown during the load still propagates.
         ScriptSystem.getInstance().switchSceneLoad(this.mapId, this.posX, this.posY, this.layer, this.flags);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return 2;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.mapId = stream.readShort();
         this.posX = stream.readShort();
         this.posY = stream.readShort();
         this.layer = stream.readByte();
         // flags is the last field: a full short after the one-byte layer.
         this.flags = stream.readShort();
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
