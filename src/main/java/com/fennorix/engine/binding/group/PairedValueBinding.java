/*
 * Binding that feeds a ScrollEffect three ints through setValues: a first and second value chosen
 * by mode, and a current value read from the key the owning entry is refreshed with. Constructors
 * fix the mode and store fixed numbers, entity sources or id sources; update looks id sources up
 * through ScriptSystem on each run, so a replaced entity is picked up on the next refresh.
 */
package com.fennorix.engine.binding.group;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.form.ScrollEffect;
import com.fennorix.engine.scene.ScriptSystem;

public final class PairedValueBinding extends Binding {
   // 0: fixed values, 1: second value from one source, 2: both values from sources.
   private byte mode;
   /**
    * Same object as the target, kept with its own type so setValues needs no cast.
    */
   private ScrollEffect display;
   private int valueA;
   private int valueB;
   private AnimatedEntity actorA;
   /**
    * -1 means no id; every constructor resets both ids to -1 before setting the ones it uses.
    */
   private short actorIdA;
   private byte typeA;
   private int indexA;
   private AnimatedEntity actorB;
   private short actorIdB;
   private byte typeB;
   private int indexB;

   public PairedValueBinding(ScrollEffect display, int valueA, int valueB) {
      super(display);
      this.actorIdA = -1;
      this.actorIdB = -1;
      this.mode = 0;
      this.valueA = valueA;
      this.valueB = valueB;
      this.display = display;
   }

   public PairedValueBinding(ScrollEffect display, AnimatedEntity actorB, byte typeB, int indexB) {
      super(display);
      this.actorIdA = -1;
      this.actorIdB = -1;
      this.mode = 1;
      this.actorB = actorB;
      this.typeB = typeB;
      this.indexB = indexB;
      this.display = display;
   }

   public PairedValueBinding(ScrollEffect display, AnimatedEntity actorA, byte typeA, int indexA, AnimatedEntity actorB, byte typeB, int indexB) {
      super(display);
      this.actorIdA = -1;
      this.actorIdB = -1;
      this.mode = 2;
      this.actorA = actorA;
      this.typeA = typeA;
      this.indexA = indexA;
      this.actorB = actorB;
      this.typeB = typeB;
      this.indexB = indexB;
      this.display = display;
   }

   public PairedValueBinding(ScrollEffect display, short actorIdB, byte typeB, int indexB) {
      super(display);
      this.actorIdA = -1;
      this.actorIdB = -1;
      this.mode = 1;
      this.actorIdB = actorIdB;
      this.typeB = typeB;
      this.indexB = indexB;
      this.display = display;
   }

   public PairedValueBinding(ScrollEffect display, short actorIdA, byte typeA, int indexA, short actorIdB, byte typeB, int indexB) {
      super(display);
      this.actorIdA = -1;
      this.actorIdB = -1;
      this.mode = 2;
      this.actorIdA = actorIdA;
      this.typeA = typeA;
      this.indexA = indexA;
      this.actorIdB = actorIdB;
      this.typeB = typeB;
      this.indexB = indexB;
      this.display = display;
   }

   @Override
   public final void update(AnimatedEntity actor, byte type, int index) {
      if (this.display != null) {
         int first = 0;
         int second;
         AnimatedEntity source;
         switch(this.mode) {
         case 0:
            first = this.valueA;
            second = this.valueB;
            break;
         // Only the second value has a source and first stays 0: with typeB 6 and goods index 3
         // holding 12, and a refreshed value of 5, setValues gets (0, 12, 5).
         case 1:
            source = this.actorB;
            if (this.actorB == null) {
               source = ScriptSystem.getInstance().getActor(this.actorIdB);
            }

            second = this.readValue(source, this.typeB, this.indexB);
            break;
         case 2:
            source = this.actorA;
            if (this.actorA == null) {
               source = ScriptSystem.getInstance().getActor(this.actorIdA);
            }

            AnimatedEntity sourceB = this.actorB;
            if (this.actorB == null) {
               // With the id constructor and equal ids, the entity already looked up for A is
               // reused for B instead of a second lookup.
               if (this.actorIdA == this.actorIdB && this.actorIdA != -1) {
                  sourceB = source;
               } else {
                  sourceB = ScriptSystem.getInstance().getActor(this.actorIdB);
               }
            }

            first = this.readValue(source, this.typeA, this.indexA);
            second = this.readValue(sourceB, this.typeB, this.indexB);
            break;
         // The constructors set only modes 0 to 2, so this is not reached from them; both values
         // then fall back to 0.
         default:
            second = 0;
         }

         // The third value comes from the refreshed entry's key, not from this binding's own
         // sources.
         int current = this.readValue(actor, type, index);
         this.display.setValues(first, second, current);
      }

   }
}
