/*
 * Invokes a named script through ScriptSystem's script loader, with arguments parsed from a text
 * entry. load reads a text id, looks up the text and splits it on commas. The first part becomes
 * the script name, and each later part becomes an Integer when Collision.isNumber accepts it, or a
 * String otherwise. execute swaps the words this, true and false for the executing entity or a
 * Boolean before calling invoke. release nulls every array and reference, so execute must not run
 * after release.
 */
package com.fennorix.engine.command;

import java.io.DataInputStream;

import com.fennorix.core.io.Loadable;
import com.fennorix.base.util.Collision;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.scene.ScriptSystem;

public class ScriptAction extends BaseEffect implements Loadable {
   private String scriptName;
   private Object[] args;
   private String[] argStrings;
   /**
    * This is fetched when the object is constructed, so ScriptSystem must already hand out its
    * script loader by then.
    */
   private BindingScope scriptRunner = ScriptSystem.getInstance().getScriptLoader();

   @Override
   public final void bind(AnimatedEntity entity) {
      super.bind(entity);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         int textId = stream.readInt();
         String text = ScriptSystem.getInstance().getText(textId);
         // For example, the text "move, 3, this" gives the name move, the Integer 3 and the string
         // this, which execute later replaces with the entity.
         String[] parts = text.split(",");
         this.scriptName = parts[0].trim();
         // strip a leading byte order mark
         if(this.scriptName.charAt(0) == '\ufeff') {
            this.scriptName = this.scriptName.substring(1);
         }

         // There is one argument slot per part after the name; text without commas gives empty
         // arrays, and invoke then receives a zero-length array.
         this.args = new Object[parts.length - 1];
         this.argStrings = new String[parts.length - 1];

         for(int i = 0; i < parts.length - 1; ++i) {
            this.argStrings[i] = parts[i + 1].trim();
            if(Collision.isNumber(this.argStrings[i])) {
               // Numbers are converted once at load; all other parts stay as their trimmed text.
               this.args[i] = Integer.parseInt(this.argStrings[i]);
            } else {
               this.args[i] = this.argStrings[i];
            }
         }
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   public final int execute(AnimatedEntity entity) {
      try {
         // The substitution runs on every execute because this must name whichever entity runs the
         // action. args is shared, so the last entity written stays in the array between calls.
         if(this.argStrings.length > 0) {
            for(int i = 0; i < this.argStrings.length; ++i) {
               String arg = this.argStrings[i];
               if(arg.equals("this")) {
                  this.args[i] = entity;
               } else if(arg.equals("true")) {
                  this.args[i] = Boolean.valueOf(true);
               } else if(arg.equals("false")) {
                  this.args[i] = Boolean.valueOf(false);
               }
            }
         }

         // Any exception from the script is printed and swallowed, and 0 is returned on both
         // paths.
         this.scriptRunner.invoke(this.scriptName, this.args);
         return 0;
      } catch (Exception e) {
         e.printStackTrace();
         return 0;
      }
   }

   @Override
   public final void release() {
      super.release();

      // Each slot is cleared before the arrays themselves are dropped.
      for(int i = 0; i < this.args.length; ++i) {
         this.args[i] = null;
         this.argStrings[i] = null;
      }

      this.args = null;
      this.argStrings = null;
      this.scriptRunner = null;
      this.scriptName = null;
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
