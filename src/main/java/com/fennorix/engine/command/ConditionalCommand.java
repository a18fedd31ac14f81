/*
 * Finds the first sprite in the caller's scene that passes a type and status filter and a set of
 * sub-conditions, then records it through caller.rememberClone. load builds the sub-condition
 * array from type-tagged records. bind captures the sprite list, resolves the optional source
 * entity and binds each sub-condition. execute then scans the list. release clears the array, so
 * load and bind have to come before execute.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.core.animation.actor.NpcActor;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class ConditionalCommand extends BaseEffect implements Loadable {
   @Override
   public final void bind(AnimatedEntity caller) {
      super.bind(caller);
      // execute iterates this list. Calling execute before bind would dereference a null list.
      this.entities = caller.getScene().getSprites();
      // source may resolve to null. In that case execute uses the caller as the base entity.
      this.source = this.resolveTarget(caller, this.sourceId);
      SubCondition[] conds;
      int length = (conds = this.conditions).length;

      for(int i = 0; i < length; ++i) {
         SubCondition cond = conds[i];
         cond.bind(caller);
      }

   }

   @Override
   public final void load(DataInputStream in) {
      try {
         this.sourceId = in.readShort();
         this.entityType = in.readByte();
         // The status byte is present only when the entity type is 7. Reading it for any other
         // type would shift every following field.
         if (this.entityType == 7) {
            this.status = in.readByte();
         }

         this.logicOp = in.readByte();
         int count = in.readShort();
         this.conditions = new SubCondition[count];

         for(int i = 0; i < count; ++i) {
            byte type = in.readByte();
            // Tag 0 creates a VariableCondition and tag 1 a FlagCondition. Any other tag leaves
            // the element null, so the load call below throws a NullPointerException.
            switch(type) {
            case 0:
               this.conditions[i] = new VariableCondition(this, this);
               break;
            case 1:
               this.conditions[i] = new FlagCondition(this, this);
            }

            this.conditions[i].load(in);
         }
      } catch (IOException ex) {
         throw rethrow(ex);
      }
   }

   @Override
   public final int execute(AnimatedEntity caller) {
      // This is the base entity handed to rememberClone together with the matching sprite.
      AnimatedEntity currentBase = this.source == null ? caller : this.source;
      Iterator iter = this.entities.iterator();

      while(iter.hasNext()) {
         AnimatedEntity current = (AnimatedEntity)iter.next();
         boolean match = true;
         boolean use = false;
         // An entityType of -1 accepts every sprite. Otherwise props[0] must equal the type, and
         // type 7 sprites are also cast to NpcActor for the status test.
         if (this.entityType == -1 || current.props[0] == this.entityType) {
            if (this.entityType == 7) {
               // -3 accepts any non-negative status, -2 any status, other values an exact status
               switch(this.status) {
               case -3:
                  if (((NpcActor)current).getStatus() < 0) {
                     match = false;
                  }
                  break;
               case -2:
                  break;
               default:
                  if (this.status != ((NpcActor)current).getStatus()) {
                     match = false;
                  }
               }
            }
         } else {
            match = false;
         }

         if (match) {
            // logicOp 0 needs every condition to hold, and 1 needs at least one. Any other value
            // never selects a sprite. With an empty condition array, mode 0 takes the first sprite
            // that passes the filter, while mode 1 takes none.
            switch(this.logicOp) {
            case 0:
               use = true;
               SubCondition[] arr = this.conditions;
               int length = arr.length;

               for(int i = 0; i < length; ++i) {
                  SubCondition c = arr[i];
                  if (!c.matches(current)) {
                     use = false;
                     break;
                  }
               }

               if (use) {
                  // The first match wins: the pair is recorded and execute returns immediately, so
                  // later sprites are never examined.
                  caller.rememberClone(currentBase, current);
                  return 0;
               }
               break;
            case 1:
               SubCondition[] list = this.conditions;
               int count = list.length;

               for(int i = 0; i < count; ++i) {
                  SubCondition c = list[i];
                  if (c.matches(current)) {
                     use = true;
                     break;
                  }
               }

               if (use) {
                  caller.rememberClone(currentBase, current);
                  return 0;
               }
            }
         }
      }

      // The return value is 0 whether or not a sprite matched.
      return 0;
   }

   @Override
   public final void release() {
      super.release();
      SubCondition[] conds = this.conditions;
      int length = conds.length;

      for(int i = 0; i < length; ++i) {
         conds[i] = null;
      }

      this.conditions = null;
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows the checked exception unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Holds the entity resolved from sourceId during bind. It may be null.
    */
   private AnimatedEntity source;
   private short sourceId;
   private byte entityType;
   private byte status;
   private byte logicOp;
   private SubCondition[] conditions;
   /**
    * Holds the scene's sprite list, captured in bind and scanned by execute.
    */
   private ArrayList entities;
}
