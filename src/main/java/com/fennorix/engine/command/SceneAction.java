/*
 * Loads an action code, a target reference and a parameter, and on execute passes them to
 * ScriptSystem.registerUpdateUIHandler. Codes 0 to 2 send an entity, either the bound target's
 * clone or else the executing entity. Codes 3 and 4 send null, and any other code registers
 * nothing. bind must follow load so that targetRef is set when resolveTarget runs.
 */
package com.fennorix.engine.command;

import java.io.DataInputStream;

import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.scene.ScriptSystem;

public class SceneAction extends BaseEffect {
   private byte action;
   private short targetRef;
   private short param;

   @Override
   public final void bind(AnimatedEntity entity) {
      super.bind(entity);
      // this.target is an inherited field; if it stays null, execute falls back to the executing
      // entity.
      this.target = this.resolveTarget(entity, this.targetRef);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is target reference, then action code, then parameter.
         this.targetRef = stream.readShort();
         this.action = stream.readByte();
         this.param = stream.readShort();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   public final int execute(AnimatedEntity entity) {
      switch(this.action) {
      case 0:
      case 1:
      case 2:
         AnimatedEntity target;
         if(this.target != null) {
            target = entity.resolveClone(this.target);
         } else {
            target = entity;
         }

         ScriptSystem.getInstance().registerUpdateUIHandler(target, this.action, this.param);
         break;
      case 3:
      case 4:
         ScriptSystem.getInstance().registerUpdateUIHandler(null, this.action, this.param);
      }

      // Returns 0 for every action code, including codes that register nothing.
      return 0;
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
