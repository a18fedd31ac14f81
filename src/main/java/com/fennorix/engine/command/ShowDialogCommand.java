/*
 * Shows a dialog built from a graphics id. A control byte then decides whether the game form
 * stays, is hidden or is closed. The return value tells the caller whether the form was closed.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;
import java.io.IOException;

public class ShowDialogCommand extends BaseEffect implements Loadable {
    @Override
    public final void bind(AnimatedEntity caller) {
        super.bind(caller);
    }

    @Override
    public final void load(DataInputStream in) {
        try {
            // The dialogId byte acts as a mode code rather than naming the dialog.
            this.dialogId = in.readByte();
            this.gfxId = in.readShort();
        } catch (IOException ex) {
            throw rethrow(ex);
        }
    }

    @Override
    public final int execute(AnimatedEntity caller) {
        UiManager formManager = UiManager.getInstance();
        // The dialog name is the gfxId followed by ".u", so 12 gives "12.u". It is created and
        // shown before the switch, so every mode displays it.
        formManager.createDialog(this.gfxId + ".u").showDialog();
        int result = 0;
        ScriptSystem scriptSystem = ScriptSystem.getInstance();
        // Mode 1 hides the game form and returns 0. Mode 2 closes it and returns 1, the only
        // non-zero result. Any other value only shows the dialog.
        switch (this.dialogId) {
            case 1:
                scriptSystem.getGameForm().hide();
                break;
            case 2:
                scriptSystem.getGameForm().close();
                result = 1;
        }

        return result;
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

    private byte dialogId;
    private short gfxId;
}
