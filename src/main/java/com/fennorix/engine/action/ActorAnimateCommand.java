/*
 * Reads a mode byte and two shorts from a script stream, then on execution hands them, with the
 * current scene, to the MoveScene at index 4 of the script system and switches to that scene. The
 * current scene is reached by casting the context to AnimatedEntity and its scene to ScreenFade,
 * so both casts must hold.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.ScreenFade;
import com.fennorix.engine.c.scene.MoveScene;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class ActorAnimateCommand extends Conduct {
   private byte mode;
   private short animationId;
   private short frameId;

   @Override
   public final byte execute(ScriptContext context) {
      ScreenFade fade = (ScreenFade)((AnimatedEntity)context).getScene();
      ((MoveScene)ScriptSystem.getInstance().getScene(4)).setup(fade, this.mode, this.animationId, this.frameId);
      ScriptSystem.getInstance().switchScene(4);
      // Returns 1, as every command here that switches to a numbered scene after setting it up
      // does.
      return 1;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is one byte, then two big-endian shorts; a short read propagates as the
         // original IOException through rethrow.
         this.mode = stream.readByte();
         this.animationId = stream.readShort();
         this.frameId = stream.readShort();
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
