/*
 * Moves the sprite that the scene obtains for the parent to coordinates held in two of that
 * sprite's custom values. When active, it also marks that tile on the parent's map. It then
 * rewrites one custom value with a random operator. load must run first to fill the slots, the
 * operator and its bounds. Flag 16, set here when active, is one of the flags AreaEffectAction
 * requires of its candidates.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.operation.MathUtil;
import java.io.DataInputStream;

public class ConditionalMoveAction extends SimpleEffect implements Loadable {

    private short customIndex;
    private byte operator;
    private int minValue;
    private int maxValue;
    private boolean active;
    private short xSlot;
    private short ySlot;

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            this.customIndex = in.readShort();
            this.operator = in.readByte();
            this.minValue = in.readInt();
            this.maxValue = in.readInt();
            this.active = in.readBoolean();
            this.xSlot = in.readShort();
            this.ySlot = in.readShort();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected final void perform(AnimatedEntity parent) {
        AnimatedEntity target = parent.getScene().obtainSprite(parent);
        if (target != null) {

            TileMap map = parent.getMap();
            // Custom values are cut to short, so 70000 becomes 4464.
            short x = (short) target.customValues[xSlot];
            short y = (short) target.customValues[ySlot];
            target.setPosition(x, y);

            // Khi bật, đánh dấu ô trên bản đồ theo loại actor.
            if (active) {
                target.setFlag(16);
                if (target.checkFlag(1)) {
                    // Mark 0 is for a flag-1 actor of type 0, mark 1 for any other flag-1 actor,
                    // and mark 2 for actors without flag 1.
                    map.setFlag(x, y, target.getType() == 0 ? (byte) 0 : (byte) 1);
                } else {
                    map.setFlag(x, y, (byte) 2);
                }
            } else {
                target.clearFlag(16);
            }

            // Runs after the move, so a change to a coordinate slot here only takes effect on the
            // next call.
            target.customValues[this.customIndex] = MathUtil.applyRandomOperator(operator, target.customValues[this.customIndex], minValue, maxValue);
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
