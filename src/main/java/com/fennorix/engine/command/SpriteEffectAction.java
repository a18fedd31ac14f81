package com.fennorix.engine.command;

import com.fennorix.base.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;

public class SpriteEffectAction extends SimpleEffect implements Loadable {

    private short sizeIndex,  offsetX,  offsetY;
    private byte mode;
    private PostFxScreen effectLayer = ScriptSystem.getInstance().getEffectsScreen();

    @Override
    public final void readFields(DataInputStream in) {
        try {
            this.targetIndex = in.readShort();
            this.sizeIndex = in.readShort();
            this.offsetX = in.readShort();
            this.offsetY = in.readShort();
            this.mode = in.readByte();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void apply(AnimatedEntity parent) {
        // Tính toán lại vị trí sprite.
        int x = parent.getPosX() + offsetX;
        int y = parent.getPosY() + offsetY;

        // Kiểm tra mức độ resize FX; -1 nghĩa là tắt hiệu ứng.
        float size = (float) parent.customValues[sizeIndex] / 100;
        boolean resize = size != -1;

        switch (mode) {

            // Primary effect.
            case 0x00:
                if (resize) {
                    effectLayer.setViewport(x, y, size);
                } else {
                    if (effectLayer.overlay != null) {
                        effectLayer.overlay.setActive(false);
                    }
                }
            break;

            // Secondary effect.
            case 0x01:
                if (resize) {
                    effectLayer.setSecondaryViewport(x, y, size);
                } else {
                    if (effectLayer.secondaryOverlay != null) {
                        effectLayer.secondaryOverlay.setActive(false);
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
