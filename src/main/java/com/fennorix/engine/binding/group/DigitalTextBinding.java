/*
 * Binding that passes the read int and a stored short to the target's setDigitalText; the short is
 * set at construction and can be changed by BindingGroup's updateDigital methods, taking effect on
 * the next update.
 */
package com.fennorix.engine.binding.group;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.ui.action.Control;

public final class DigitalTextBinding extends Binding {
   private short value;

   public DigitalTextBinding(Control target, short value) {
      super(target);
      this.value = value;
   }

   @Override
   public final void update(AnimatedEntity actor, byte type, int index) {
      Control target;
      if ((target = this.getTarget()) != null) {
         target.setDigitalText(this.readValue(actor, type, index), this.value);
      }

   }

   public final void setValue(short value) {
      this.value = value;
   }
}
