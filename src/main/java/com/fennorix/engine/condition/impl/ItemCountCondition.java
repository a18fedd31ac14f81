/*
 * Checks an item count for the current player: the goods entry is taken from the shared game data
 * by index, and its count is compared with a short constant only when the player holds that item.
 */
package com.fennorix.engine.condition.impl;

import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.data2.GoodsData;
import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.base.util.Collision;
import lombok.SneakyThrows;

import java.io.DataInputStream;

public class ItemCountCondition extends Condition {

    private short indexId;
    private byte comparator;
    private short value;

    @Override
    @SneakyThrows
    public final void load(DataInputStream stream) {
        indexId = stream.readShort();
        comparator = stream.readByte();
        value = stream.readShort();
    }

    @Override
    public final boolean check(ScriptContext ctx) {
        PlayerInventory playerstat = AnimationScene.getCurrentPlayer();
        GoodsData goods =  (GoodsData) gameData.getGoodsList()[indexId];
        // When the player does not hold the item the result is false for every comparator, even
        // one that a zero count would satisfy.
        if (playerstat.hasGoods(goods)) {
            // The count compared is the one read from the GoodsData entry itself.
            return Collision.compare(goods.getCount(), comparator, value);
        }
        return false;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
