/*
 * Builds a dialog form from the dialog id plus ".u", shows it, and then acts on the mode. Mode 0
 * registers the dialog with the controller at scene 8 and switches to scene 10. Mode 1 hides the
 * game form, and mode 2 closes it. The result byte is 1 for mode 0, 2 for modes 1 and 2, and 0 for
 * any other mode.
 */
package com.fennorix.engine.action;

import com.fennorix.engine.c.scene.DialogSceneController;
import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class DialogCommand extends Conduct {
   private byte mode;
   private short dialogId;

   @Override
   public final byte execute(ScriptContext context) {
      // Starts at 2 so that modes 1 and 2 keep it; only mode 0 and the default branch overwrite
      // it.
      int result = 2;
      // For example, dialogId 12 gives the name "12.u". The dialog is created and shown for every
      // mode, unknown ones included.
      Form dialog = UiManager.getInstance().createDialog(this.dialogId + ".u");
      dialog.showDialog();
      ScriptSystem system = ScriptSystem.getInstance();
      switch(this.mode) {
      case 0:
         ((DialogSceneController)ScriptSystem.getInstance().getScene(8)).attachCloseListener(dialog);
         ScriptSystem.getInstance().switchScene(10);
         result = 1;
         break;
      case 1:
         system.getGameForm().hide();
         break;
      case 2:
         system.getGameForm().close();
         break;
      default:
         result = 0;
      }

      return (byte)result;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.mode = stream.readByte();
         this.dialogId = stream.readShort();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
