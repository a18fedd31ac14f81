/*
 * Forwards a sprite id, a position, a move type, a direction and an enabled flag to the current
 * scene's setSpriteBounds in one call, and returns 0 without switching scenes.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class StateChangeCommand extends Conduct {
   private short actorId;
   private byte moveType;
   private short x;
   private short y;
   private byte direction;
   private boolean enabled;

   @Override
   public final byte execute(ScriptContext context) {
      ((AnimatedEntity)context).getScene().setSpriteBounds(this.actorId, this.x, this.y, this.moveType, this.direction, this.enabled);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The record is 9 bytes: short, byte, short, short, byte, boolean.
         this.actorId = stream.readShort();
         this.moveType = stream.readByte();
         this.x = stream.readShort();
         this.y = stream.readShort();
         this.direction = stream.readByte();
         this.enabled = stream.readBoolean();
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
