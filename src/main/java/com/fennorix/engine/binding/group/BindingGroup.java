/*
 * Keeps a list of BindingEntry objects, each a source key with its bindings: the add methods
 * extend the first matching entry or create a new one, refresh pushes current values through every
 * binding of the first matching entry, and the remove methods drop whole entries by key or single
 * bindings by target. Keys are compared by entity through matches or by id through matchesId.
 * After dispose the list is null.
 */
package com.fennorix.engine.binding.group;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.game.binding.node.BindingNode;
import com.fennorix.ui.action.Control;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding group that keeps live bindings between {@link Control} targets and values read
 * from an {@link AnimatedEntity} or from game data.  Entries are matched either by entity
 * instance or by entity id.
 *
 * <p>On each {@link #refresh(AnimatedEntity, byte, int)} call, all bindings of the entry whose
 * source matches the refreshed entity are applied.
 *
 * <p>{@link DigitalTextBinding} keeps an extra value that is passed to the target's digital text
 * and can be changed through the {@code updateDigital...} methods.
 */
public final class BindingGroup extends BindingNode {
   private List bindings = new ArrayList();

   public BindingGroup(BindingScope scope, String name) {
      super(scope, name);
   }

   /**
    * Entries are emptied but not freed, so an entry still referenced elsewhere keeps a usable
    * empty list.
    */
   public final void clearAll() {
      for(BindingEntry entry : (List<BindingEntry>)this.bindings) {
         entry.clearBindings();
      }
      this.bindings.clear();
   }

   public final void removeTarget(Control target) {
      // Both lists are walked from the end so a removal never shifts an index still to be visited;
      // any entry left with no bindings, including one that was already empty, is removed and
      // freed.
      for(int entryIndex = this.bindings.size() - 1; entryIndex >= 0; --entryIndex) {
         BindingEntry entry = (BindingEntry)this.bindings.get(entryIndex);
         for(int bindingIndex = entry.getBindings().size() - 1; bindingIndex >= 0; --bindingIndex) {
            if (((Binding)entry.getBindings().get(bindingIndex)).getTarget() == target) {
               entry.removeAt(bindingIndex);
            }
         }

         if (entry.getBindings().size() == 0) {
            this.bindings.remove(entryIndex);
            entry.freeResources();
         }
      }
   }

   /**
    * Only the first matching entry is searched; each DigitalTextBinding in it on target gets the
    * new value, which shows on the next applyAll rather than at once.
    */
   public final void updateDigitalByActor(Control target, AnimatedEntity actor, byte type, int index, short value) {
      for(BindingEntry entry : (List<BindingEntry>)this.bindings) {
         if (entry.matches(actor, type, index)) {
            for(Binding binding : (ArrayList<Binding>)entry.getBindings()) {
               if (binding.getTarget() == target && binding instanceof DigitalTextBinding) {
                  ((DigitalTextBinding)binding).setValue(value);
               }
            }
            break;
         }
      }
   }

   /**
    * Keyed by id through matchesId, which never looks the entity up again.
    */
   public final void updateDigitalById(Control target, short actorId, byte type, int index, short value) {
      for(BindingEntry entry : (List<BindingEntry>)this.bindings) {
         if (entry.matchesId(actorId, type, index)) {
            for(Binding binding : (ArrayList<Binding>)entry.getBindings()) {
               if (binding.getTarget() == target && binding instanceof DigitalTextBinding) {
                  ((DigitalTextBinding)binding).setValue(value);
               }
            }
            break;
         }
      }
   }

   /**
    * Because matches can look up a fresh entity for an id-built entry, the applyAll right after
    * passes that fresh entity to the bindings.
    */
   public final void refresh(AnimatedEntity actor, byte type, int index) {
      for(BindingEntry entry : (List<BindingEntry>)this.bindings) {
         if (entry.matches(actor, type, index)) {
            entry.applyAll();
            return;
         }
      }

      // No entry of this group matches; let the base node handle it.
      super.notifyUpdateUI(actor, type, index);
   }

   /**
    * A new entry is created only when no entry matches; two bindings added for the same entity,
    * type 0 and index 3 share one entry and are refreshed by one refresh call.
    */
   public final void addBinding(AnimatedEntity actor, byte type, int index, Binding binding) {
      for(BindingEntry entry : (List<BindingEntry>)this.bindings) {
         if (entry.matches(actor, type, index)) {
            entry.addBinding(binding);
            return;
         }
      }

      BindingEntry entry = new BindingEntry(actor, type, index);
      entry.addBinding(binding);
      this.bindings.add(entry);
   }

   /**
    * Only the first matching entry is removed, with all its bindings; a key with no entry is
    * ignored.
    */
   public final void removeBindingById(short actorId, byte type, int index) {
      for(int entryIndex = this.bindings.size() - 1; entryIndex >= 0; --entryIndex) {
         BindingEntry entry = (BindingEntry)this.bindings.get(entryIndex);
         if (entry.matchesId(actorId, type, index)) {
            this.bindings.remove(entryIndex);
            entry.freeResources();
            break;
         }
      }
   }

   /**
    * The new entry holds no entity, so its bindings receive null until matches looks the id up,
    * which stat types in readValue need.
    */
   public final void addBindingById(short actorId, byte type, int index, Binding binding) {
      for(BindingEntry entry : (List<BindingEntry>)this.bindings) {
         if (entry.matchesId(actorId, type, index)) {
            entry.addBinding(binding);
            return;
         }
      }

      BindingEntry entry = new BindingEntry(actorId, type, index);
      entry.addBinding(binding);
      this.bindings.add(entry);
   }

   public final void removeBinding(AnimatedEntity actor, byte type, int index) {
      for(int entryIndex = this.bindings.size() - 1; entryIndex >= 0; --entryIndex) {
         BindingEntry entry = (BindingEntry)this.bindings.get(entryIndex);
         if (entry.matches(actor, type, index)) {
            this.bindings.remove(entryIndex);
            entry.freeResources();
            break;
         }
      }
   }

   @Override
   public final void dispose() {
      // The base node is disposed first; the null check makes a second dispose do nothing, but the
      // other methods need the list and must not run afterwards.
      super.dispose();
      if (this.bindings != null) {
         for(BindingEntry entry : (List<BindingEntry>)this.bindings) {
            entry.freeResources();
         }
         this.bindings.clear();
         this.bindings = null;
      }
   }
}
