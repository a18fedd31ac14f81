/*
 * Holds a list of TimerAction sub-commands read from the script, each built with this batch as its
 * owner. On execution it attaches the whole array to the ActorScene at index 6 and switches to
 * that scene, returning 1. freeResources releases each sub-command before dropping the array.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.c.scene.ActorScene;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class BatchCommand extends Conduct {
   private TimerAction[] commands;

   @Override
   public final byte execute(ScriptContext context) {
      ((ActorScene)ScriptSystem.getInstance().getScene(6)).attachActors(this.commands);
      ScriptSystem.getInstance().switchScene(6);
      return 1;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The count prefix is a signed short. Zero gives an empty batch, and a negative count
         // makes the allocation throw NegativeArraySizeException.
         short count = stream.readShort();
         this.commands = new TimerAction[count];

         for(int i = 0; i < count; ++i) {
            this.commands[i] = new TimerAction(this);
            // Each TimerAction reads its own record right after the previous one, so the stream is
            // consumed as count records in order.
            this.commands[i].load(stream);
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public final void freeResources() {
      super.freeResources();

      // This loop reads commands.length, so it expects load to have run first.
      for(int i = 0; i < this.commands.length; ++i) {
         this.commands[i].freeResources();
         // Clearing each slot and then the array lets the sub-commands be collected even while
         // this batch object is still referenced.
         this.commands[i] = null;
      }

      this.commands = null;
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
