/*
 * Groups the bindings that share one source key (entity, type, index) so one call refreshes them
 * together; BindingGroup finds an entry with matches or matchesId, appends bindings and calls
 * applyAll. An entry built from an id starts with no entity and gets one only when matches looks
 * it up through ScriptSystem.
 */
package com.fennorix.engine.binding.group;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.base.control.Stoppable;

import java.util.ArrayList;
import java.util.Iterator;

public final class BindingEntry implements Stoppable {
   private AnimatedEntity actor;
   /**
    * -1 means no id; for an entity-built entry it is taken from props[10], so that entry can still
    * be found by matchesId.
    */
   private short actorId;
   private byte type;
   private int index;
   private ArrayList bindings;

   public BindingEntry(AnimatedEntity actor, byte type, int index) {
      this.actor = actor;
      if (actor != null) {
         this.actorId = actor.props[10];
      } else {
         this.actorId = -1;
      }

      this.type = type;
      this.index = index;
      this.bindings = new ArrayList();
   }

   public BindingEntry(short actorId, byte type, int index) {
      this.actorId = actorId;
      this.type = type;
      this.index = index;
      this.bindings = new ArrayList();
   }

   public final void applyAll() {
      Iterator iterator = this.bindings.iterator();

      while(iterator.hasNext()) {
         Binding binding = (Binding)iterator.next();
         // Each binding receives the cached entity, which stays null for an id-built entry until
         // matches has looked it up.
         binding.update(this.actor, this.type, this.index);
      }

   }

   public final void removeAt(int position) {
      this.bindings.remove(position);
   }

   public final void addBinding(Binding binding) {
      this.bindings.add(binding);
   }

   /**
    * The entity is compared by reference, and this call can replace the cached entity before
    * comparing, so it also changes what applyAll passes afterwards.
    */
   protected final boolean matches(AnimatedEntity actor, byte type, int index) {
      // Re-resolve the actor by id when the cached one is missing or disposed.
      if (this.actorId != -1 && (this.actor == null || this.actor.isLoaded())) {
         this.actor = ScriptSystem.getInstance().getActor(this.actorId);
      }

      return this.actor == actor && this.type == type && this.index == index;
   }

   protected final boolean matchesId(short actorId, byte type, int index) {
      return this.actorId == actorId && this.type == type && this.index == index;
   }

   public final ArrayList getBindings() {
      return this.bindings;
   }

   public final void clearBindings() {
      this.bindings.clear();
   }

   /**
    * The bindings list becomes null, so the entry must not be used after this; BindingGroup takes
    * it out of its list before calling it.
    */
   @Override
   public final void freeResources() {
      this.bindings.clear();
      this.actor = null;
      this.bindings = null;
   }
}
