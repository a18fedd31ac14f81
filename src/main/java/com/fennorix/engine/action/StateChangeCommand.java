package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class StateChangeCommand extends Conduct {
   private short actorId;
   private byte stateType;
   private short stateX;
   private short stateY;
   private byte stateIndex;
   private boolean enabled;

   @Override
   public final byte execute(ScriptContext context) {
      ((AnimatedEntity)context).getScene().setSpriteBounds(this.actorId, this.stateX, this.stateY, this.stateType, this.stateIndex, this.enabled);
      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.actorId = stream.readShort();
         this.stateType = stream.readByte();
         this.stateX = stream.readShort();
         this.stateY = stream.readShort();
         this.stateIndex = stream.readByte();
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
