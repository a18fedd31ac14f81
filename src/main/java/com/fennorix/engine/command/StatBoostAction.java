/*
 * Adds a percentage of the executing entity's propValues[14] to the same slot of a PlayerInventory
 * target, then calls levelUp(false) on that target. The percentage is the target's customValues
 * entry at statIndex. The target is the bound reference's clone, or the executing entity cast to
 * PlayerInventory when no reference was bound.
 */
package com.fennorix.engine.command;

import java.io.DataInputStream;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.PlayerInventory;

public class StatBoostAction extends BaseEffect implements Loadable {
   private short targetIndex;
   private short statIndex;
   private PlayerInventory statTarget;

   @Override
   public final void bind(AnimatedEntity entity) {
      super.bind(entity);
      // The cast throws ClassCastException if the resolved target is not a PlayerInventory; a null
      // result passes through and later selects the executing entity.
      this.statTarget = (PlayerInventory)this.resolveTarget(entity, this.targetIndex);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.targetIndex = stream.readShort();
         this.statIndex = stream.readShort();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   public final int execute(AnimatedEntity entity) {
      PlayerInventory target;
      if(this.statTarget == null) {
         // Here the executing entity must itself be a PlayerInventory, or the cast throws.
         target = (PlayerInventory)entity;
      } else {
         target = (PlayerInventory)entity.resolveClone(this.statTarget);
      }

      if(target != null) {
         int percent = target.customValues[this.statIndex];
         // The integer arithmetic multiplies first and then divides, so the fraction is truncated.
         // For example, source 250 at percent 20 adds 5000/100 = 50, while source 3 at percent 20
         // adds 0.
         target.propValues[14] += entity.propValues[14] * percent / 100;
         // levelUp is called after every boost, even when the added amount is 0.
         target.levelUp(false);
      }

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
