/*
 * Binding that writes the read value as decimal text into its target through setText, skipping the
 * write when the target is null.
 */
package com.fennorix.engine.binding.group;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.ui.action.Control;

public final class TextBinding extends Binding {
   public TextBinding(Control target) {
      super(target);
   }

   @Override
   public final void update(AnimatedEntity actor, byte type, int index) {
      Control target;
      if ((target = this.getTarget()) != null) {
         target.setText(String.valueOf(this.readValue(actor, type, index)));
      }

   }
}
