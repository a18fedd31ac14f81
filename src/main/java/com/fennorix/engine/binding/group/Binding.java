/*
 * Base for bindings that push one int into a UI control: subclasses implement update, and
 * readValue turns a source type and index into that int. The game-data reference is fetched once
 * in the constructor, so a binding keeps reading the addin that was current when it was built.
 */
package com.fennorix.engine.binding.group;

import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.ui.action.Control;

public abstract class Binding {
   private Control target;
   private GameData gameData;

   public Binding(Control target) {
      this.target = target;
      this.gameData = ScriptSystem.getInstance().getGameDataAddin();
   }

   public final Control getTarget() {
      return this.target;
   }

   public abstract void update(AnimatedEntity actor, byte type, int index);

   /**
    * Types 0, 1, 2 and 5 read a stat of actor, so actor must be non-null for them; 3, 4 and 6
    * ignore actor and look index up in game data; 7 yields 0 and any other type yields -1.
    */
   protected final int readValue(AnimatedEntity actor, byte type, int index) {
      int value;
      switch(type) {
      case 0:
      case 1:
      case 2:
      case 5:
         value = actor.getStatValue(type, index);
         break;
      case 3:
         value = this.gameData.getSystemVariate(index).getValue();
         break;
      case 4:
         value = this.gameData.getTask(index).getValue();
         break;
      case 6:
         value = this.gameData.getGoods(index).getCount();
         break;
      case 7:
         value = 0;
         break;
      default:
         // Unknown source type.
         new Exception();
         value = -1;
      }

      return value;
   }
}
