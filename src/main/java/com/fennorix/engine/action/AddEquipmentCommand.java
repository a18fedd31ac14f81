/*
 * Adds a counted item to the equipment of the player returned by AnimationScene.getCurrentPlayer,
 * using an id and a count read from the script. It does not use the context and returns 0.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class AddEquipmentCommand extends Conduct {
   private short itemId;
   private short count;

   @Override
   public final byte execute(ScriptContext context) {
      // The target is always the current player, whatever context is passed.
      AnimationScene.getCurrentPlayer().addEquipment(this.itemId, this.count);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The first short is read and discarded so that the next two reads line up with the item
         // id and the count.
         stream.readShort();
         this.itemId = stream.readShort();
         this.count = stream.readShort();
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
