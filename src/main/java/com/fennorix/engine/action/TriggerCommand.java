/*
 * Opens the ItemShopDialog at scene 11, passing this command itself, then switches to that scene
 * and returns 1. Passing the command lets the dialog read the two loaded ids through the public
 * getters.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.c.scene.ItemShopDialog;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class TriggerCommand extends Conduct {
   private short firstId;
   private short secondId;

   @Override
   public final byte execute(ScriptContext context) {
      ((ItemShopDialog)ScriptSystem.getInstance().getScene(11)).openDialog(this);
      ScriptSystem.getInstance().switchScene(11);
      return 1;
   }

   public final short getSecondId() {
      return this.secondId;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // firstId comes before secondId in the stream, and both are signed shorts.
         this.firstId = stream.readShort();
         this.secondId = stream.readShort();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public final short getFirstId() {
      return this.firstId;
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
