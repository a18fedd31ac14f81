/*
 * Links or unlinks two sprites of the context entity's scene according to a mode read from the
 * script. Mode 0 adds the target as a child of the actor, mode 1 removes it, and mode 2 clears the
 * actor's linked ids. Any other mode does nothing, and execution returns 1 in every case.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.battle.sprite.ChildGroup;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class ActorLinkCommand extends Conduct {
   private short actorId;
   private short targetId;
   private byte mode;

   @Override
   public final byte execute(ScriptContext context) {
      AnimationScene scene = ((AnimatedEntity)context).getScene();
      // The actor is looked up for every mode, including mode 2, which does not use targetId.
      AnimatedEntity actor = scene.getSprite(this.actorId);
      switch(this.mode) {
      case 0:
         actor.addChild(scene.getSprite(this.targetId));
         break;
      case 1:
         // Removal casts the target sprite to ChildGroup, so that sprite must be of that type.
         actor.removeChild((ChildGroup)scene.getSprite(this.targetId));
         break;
      case 2:
         actor.clearLinkedIds();
      }

      return 1;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The stream holds actorId, then mode, then targetId, which differs from the order the
         // fields are declared in.
         this.actorId = stream.readShort();
         this.mode = stream.readByte();
         this.targetId = stream.readShort();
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
