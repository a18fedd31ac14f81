/*
 * Starts the FadeScene at index 5 of the script system, aimed at a point offset from a sprite's
 * current position, then switches to that scene and returns 1. The offset, a mode, the from and
 * target bytes and a duration all come from the script.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.c.scene.FadeScene;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class SpriteMoveCommand extends Conduct {
   private short actorId;
   private short deltaX;
   private short deltaY;
   private byte mode;
   private byte from;
   private byte target;
   private short duration;

   @Override
   public final byte execute(ScriptContext context) {
      AnimatedEntity entity = ((AnimatedEntity)context).getScene().getSprite(this.actorId);
      ((FadeScene)ScriptSystem.getInstance().getScene(5)).start(entity.getX() + this.deltaX, entity.getY() + this.deltaY, this.from, this.target, this.duration, this.mode);
      ScriptSystem.getInstance().switchScene(5);
      return 1;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The record is 11 bytes: three shorts, three bytes, then the duration short.
         this.actorId = stream.readShort();
         this.deltaX = stream.readShort();
         this.deltaY = stream.readShort();
         this.mode = stream.readByte();
         this.from = stream.readByte();
         this.target = stream.readByte();
         this.duration = stream.readShort();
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
