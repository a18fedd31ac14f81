/*
 * Positions or turns off one of two post-effect overlays at the parent's location plus an offset.
 * The scale comes from one of the parent's custom values. Each action instance fetches the effect
 * layer from ScriptSystem's ticker once. Mode 0 drives the primary overlay, mode 1 the secondary,
 * and other modes do nothing.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;

public class SpriteEffectAction extends SimpleEffect implements Loadable {

    private short sizeIndex,  offsetX,  offsetY;
    private byte mode;
    private PostFxScreen effectLayer = ScriptSystem.getInstance().getTicker();

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            this.sizeIndex = in.readShort();
            this.offsetX = in.readShort();
            this.offsetY = in.readShort();
            this.mode = in.readByte();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        // Tính toán lại vị trí sprite.
        int x = parent.getX() + offsetX;
        // The offsets are added to the parent's current position, so the overlay follows the
        // parent as of perform time.
        int y = parent.getY() + offsetY;

        // Kiểm tra mức độ resize FX; -1 nghĩa là tắt hiệu ứng.
        float size = (float) parent.customValues[sizeIndex] / 100;
        boolean resize = size != -1;

        switch (mode) {

            // Primary effect.
            case 0x00:
                if (resize) {
                    effectLayer.setViewport(x, y, size);
                } else {
                    // Turning off needs no overlay to exist; when the overlay is null, nothing
                    // happens.
                    if (effectLayer.overlay != null) {
                        effectLayer.overlay.setEnabled(false);
                    }
                }
            break;

            // Secondary effect.
            case 0x01:
                if (resize) {
                    effectLayer.setSecondaryViewport(x, y, size);
                } else {
                    if (effectLayer.secondaryOverlay != null) {
                        effectLayer.secondaryOverlay.setEnabled(false);
                    }
                }
            break;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    // Ném lại ngoại lệ của stream mà không cần khai báo throws.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
