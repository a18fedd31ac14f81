/*
 * Applies a linked value to each sprite in the scene whose damage box overlaps an attacker's
 * attack box. load fills the fields from a stream, and bind resolves the target once. execute then
 * uses that target, or the parent when there is none, as the attacker. A candidate needs property
 * 22 inside [minRange, maxRange] and both flags 8 and 16. Flag 16 is the flag
 * ConditionalMoveAction sets when active.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.effect.BaseEffect;
import java.io.DataInputStream;

public class AreaEffectAction extends BaseEffect implements Loadable {

    private short targetIndex,  minRange,  maxRange;
    private short effectId;
    private int amount;
    /**
     * One Rect is shared by all instances. Each execute overwrites it with the attacker's attack
     * box before the overlap tests.
     */
    private static Rect sharedRegion = new Rect();

    @Override
    public final void bind(AnimatedEntity parent) {
        super.bind(parent);
        // Xác định actor đích một lần khi khởi tạo.
        target = resolveTarget(parent, targetIndex);
    }

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetIndex = in.readShort();
            this.minRange = in.readShort();
            this.maxRange = in.readShort();
            this.effectId = in.readShort();
            this.amount = in.readInt();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final int execute(AnimatedEntity parent) {
        // With no bound target the parent itself attacks; otherwise the attacker is the entity
        // parent.resolveClone returns for the target.
        AnimatedEntity c = (target == null ? parent : parent.resolveClone(target));

        AnimationScene scene = c.getScene();
        Rect hitbox;
        if ((hitbox = c.getAttackBox()) != null) {

            hitbox.copyInto(AreaEffectAction.sharedRegion);

            // Runs before the scan and before any of its setLinkedValue calls.
            c.clearChildren();

            // Tìm các actor hợp lệ có vùng sát thương giao với vùng va chạm.
            for (AnimatedEntity e : (Iterable<AnimatedEntity>) scene.getSpriteList()) {
                // The range bounds are inclusive: with minRange 2 and maxRange 4, the values 2, 3
                // and 4 all pass.
                if (e != c
                        && e.props[10] != -1
                        && e.props[22] >= minRange
                        && e.props[22] <= maxRange
                        && e.checkFlag(8)
                        && e.checkFlag(16)) {

                    Rect box = e.getDamageBox();
                    if (box != null && box.intersects(AreaEffectAction.sharedRegion)) {
                        c.setLinkedValue(e, amount, effectId);
                    }
                }
            }
        }
        // Always 0, whether or not any hit was found.
        return 0;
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
