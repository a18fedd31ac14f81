/*
 * Player entity that combines level-driven stats, equipment slots, a hit counter and access to the
 * shared inventory. Stats live in propValues: index 13 holds the level, and index 14 is spent in
 * steps of index 12 to raise it. applyLevel adds per-stat cubic curve gains from the HeroData
 * chosen in initFromData, capped at curve[4], and then copies index 1 into 0 and index 3 into 2.
 * Hits reported to the LevelUpNotifier grow comboHits, and updateLogic clears it after the hold
 * limit from game data. Most other methods delegate to the InventoryManager singleton, passing 100
 * by 100 whenever no width and height are given.
 */
package com.fennorix.engine.actor;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.animation.SceneManager;
import com.fennorix.engine.data2.ComposableItem;
import com.fennorix.engine.data2.CubicCurveData;
import com.fennorix.engine.data2.EquipmentRecord;
import com.fennorix.engine.data2.GoodsData;
import com.fennorix.engine.data2.HeroData;
import com.fennorix.engine.data2.ItemState;
import com.fennorix.engine.data2.PartElement;
import com.fennorix.engine.data2.TextRenderer;
import com.fennorix.engine.form.ListItem;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.engine.scene.ScriptSystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PlayerInventory extends AnimatedEntity {
    /**
     * Singleton manager that every item and goods method forwards to; freeResources sets it to
     * null, so none of those methods may be called afterwards.
     */
    private InventoryManager inventory;
    /**
     * Calls to updateLogic since the count last grew; package-private so LevelUpNotifier can reset
     * it on each positive report.
     */
    short holdTimer;
    /**
     * Outer index is the slot type passed to getPutOnEquipment, and inner lengths come from
     * getGlobalFlags; a null entry marks an empty slot.
     */
    protected ItemState[][] equipmentSlots;
    private List itemBuffer;
    /**
     * Assigned in initFromData from position[13]; applyLevel, levelUp and setProperty dereference
     * it, so they need initFromData to have run first.
     */
    private HeroData hero;
    /**
     * Created once here and installed again on every initFromData.
     */
    private ExpListener hitListener;
    short comboHits;

    public PlayerInventory(SceneManager scene) {
        super(scene);
        hitListener = new LevelUpNotifier(this);
        holdTimer = 0;
        comboHits = 0;
        // Each entry gives the slot count for one slot type, e.g. {1, 2} makes one row with one
        // slot and one row with two.
        int[] slotCounts = gameData.getGlobalFlags();
        equipmentSlots = new ItemState[slotCounts.length][];
        int i = 0;
        while (i < equipmentSlots.length) {
            equipmentSlots[i] = new ItemState[slotCounts[i]];
            i++;
        }
        itemBuffer = new ArrayList();
        inventory = InventoryManager.getInstance();
    }

    /**
     * Moves the level in propValues[13] to level and adjusts every stat that has a non-zero curve.
     * With setTo, each stat gains the full curve value at level; otherwise it gains curve(level)
     * minus curve(oldLevel). The value is added to what propValues already holds, not written over
     * it.
     */
    private void applyLevel(int level, boolean setTo, boolean fireEvents) {
        // The old level is read before it is overwritten so the per-stat difference can still be
        // computed.
        int oldLevel = propValues[13];
        propValues[13] = level;
        if (fireEvents && oldLevel != level) {
            onPropertyChanged(13);
        }
        int i = 0;
        while (i < propValues.length) {
            float[] curve = hero.getCurve(i);
            if (CubicCurveData.isNonZero(curve)) {
                // For example, a curve giving 10 at level 2 and 14 at level 3 adds 4 when moving
                // from 2 to 3, but adds all 14 when setTo is true.
                int delta = CubicCurveData.evaluateCubic(level, curve)
                        - (setTo ? 0 : CubicCurveData.evaluateCubic(oldLevel, curve));
                propValues[i] += delta;
                // A stat that rises above curve[4] is cut back to that value.
                if (propValues[i] > curve[4]) {
                    propValues[i] = (int) curve[4];
                }
                // Only stats whose value actually moved raise a change, and nothing is reported
                // when fireEvents is false, as in initFromData.
                if (fireEvents && delta != 0) {
                    onPropertyChanged(i);
                }
            }
            i++;
        }
        // After the curves are applied, index 0 is set equal to index 1 and index 2 to index 3,
        // and each change is reported only if the values differed.
        if (propValues[0] != propValues[1]) {
            propValues[0] = propValues[1];
            if (fireEvents) {
                onPropertyChanged(0);
            }
        }
        if (propValues[2] != propValues[3]) {
            propValues[2] = propValues[3];
            if (fireEvents) {
                onPropertyChanged(2);
            }
        }
    }

    // Keeps the accumulated count alive until the hold limit runs out, then clears it.
    @Override
    public final void updateLogic() {
        super.updateLogic();
        // The limit is gameData.getStartId(). With no hits both values stay at 0; with a limit of
        // 30, the 31st call after the last report clears the count.
        if (comboHits <= 0 || holdTimer >= gameData.getStartId()) {
            holdTimer = 0;
            comboHits = 0;
        } else {
            holdTimer++;
        }
    }

    @Override
    protected final int calcDamage(AnimatedEntity attacker, int baseDamage, int percent,
                                   byte damageType, boolean ignoreDefense, boolean critical,
                                   boolean pierce, boolean percentOfMax, int levelGap) {
        // The base class computes the damage; a non-zero result is shown as an effect at props[7],
        // props[8]+props[20], using action entry 2 for critical hits and entry 0 otherwise, and
        // the value is returned unchanged.
        int damage = super.calcDamage(attacker, baseDamage, percent, damageType,
                ignoreDefense, critical, pierce, percentOfMax, levelGap);
        if (damage != 0) {
            if (critical) {
                spawnEffect(damage, gameData.getActionData(2).getIndex(), props[7],
                        (short) (props[8] + props[20]), gameData.getSpriteOffsets(2),
                        gameData.getRangeA(2));
            } else {
                spawnEffect(damage, gameData.getActionData(0).getIndex(), props[7],
                        (short) (props[8] + props[20]), gameData.getSpriteOffsets(0),
                        gameData.getRangeA(0));
            }
        }
        return damage;
    }

    @Override
    protected final void drawEffect(Graphics g, TextRenderer emitter, int originX, int originY,
                                    int x, int y, boolean mirrored, boolean updateOrigin) {
        // The caller's updateOrigin is not used. It is replaced by true unless the emitter matches
        // the font of action entry 3, which is the entry the hit count is spawned with.
        super.drawEffect(g, emitter, originX, originY, x, y, mirrored,
                !emitter.matchesFont(gameData.getActionData(3).getIndex()));
    }

    @Override
    public final boolean isSameFaction(AnimatedEntity other) {
        // Besides the base rule, a PlaceholderActor counts as the same faction only when its owner
        // id is -1.
        if (super.isSameFaction(other)) {
            return true;
        } else if (other instanceof PlaceholderActor) {
            if (((PlaceholderActor) other).getOwnerId() == -1) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads each slot in row order as an int equipment index, -1 for empty, followed by that
     * item's saved state. This order must match writeState exactly. Empty slots are skipped rather
     * than cleared, so entries present before the read remain, and any failure is rethrown
     * unchecked.
     */
    public final void readState(DataInputStream in) {
        try {
            int i = 0;
            while (i < equipmentSlots.length) {
                int j = 0;
                while (j < equipmentSlots[i].length) {
                    int equipIndex = in.readInt();
                    if (equipIndex != -1) {
                        EquipmentRecord record = gameData.getEquipment(equipIndex);
                        ItemState attr = record.create();
                        attr.load(in);
                        record.addAttribute(attr);
                        equipmentSlots[i][j] = attr;
                    }
                    j++;
                }
                i++;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Writes the layout readState expects: for each slot in row order, -1 when it is empty,
     * otherwise the equipment id followed by the item's saved state. readState passes the id to
     * getEquipment as an index, so ids must match their positions in the equipment table for a
     * round trip to work.
     */
    public final void writeState(DataOutputStream out) {
        ItemState attr;
        try {
            int i = 0;
            while (i < equipmentSlots.length) {
                ItemState[] slot = equipmentSlots[i];
                int j = 0;
                int len = slot.length;
                while (j < len) {
                    attr = slot[j];
                    if (attr == null) {
                        out.writeInt(-1);
                    } else {
                        out.writeInt(attr.getEquipment().getId());
                        attr.save(out);
                    }
                    j++;
                }
                i++;
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    public final Object clone() {
        return null;
    }

    @Override
    public final void initFromData(short[] position, int[] customValues) {
        super.initFromData(position, customValues);
        // position[13] selects the hero. propValues gets 32 entries only when it is still null,
        // and applyLevel then adds each curve's full value at the start level without firing
        // events, before effects and the hit listener are installed.
        short heroId = position[13];
        if (propValues == null) {
            propValues = new int[32];
        }
        hero = (HeroData) gameData.getHeroes()[heroId];
        applyLevel(hero.getStartValue(), true, false);
        super.initEffects();
        setHitListener(hitListener);
    }

    @Override
    public final void onPropertyChanged(int index) {
        // Every change is forwarded to the ScriptSystem as a UI update request with code 1 and the
        // property index.
        ScriptSystem.getInstance().registerUpdateUIHandler(this, (byte) 1, index);
    }

    @Override
    public final void onPropertyDelta(int index, int delta) {
        // Index 0 shows a number effect using entry 0 for losses and entry 1 for gains, with
        // nothing for a delta of zero. Indices 2 and 16 use the default spawn with entries 4 and
        // 5, and every other index shows nothing.
        switch (index) {
            case 0:
                if (delta < 0) {
                    spawnEffect(delta, gameData.getActionData(0).getIndex(), props[7],
                            (short) (props[8] + props[20]), gameData.getSpriteOffsets(0),
                            gameData.getRangeA(0));
                } else if (delta > 0) {
                    spawnEffect(delta, gameData.getActionData(1).getIndex(), props[7],
                            (short) (props[8] + props[20]), gameData.getSpriteOffsets(1),
                            gameData.getRangeA(1));
                }
                return;
            case 2:
                spawnDefaultEffect(delta, gameData.getActionData(4).getIndex(),
                        gameData.getSpriteOffsets(4), gameData.getRangeA(4));
                return;
            case 16:
                spawnDefaultEffect(delta, gameData.getActionData(5).getIndex(),
                        gameData.getSpriteOffsets(5), gameData.getRangeA(5));
                return;
            default:
        }
    }

    public final PartElement[] decompostition(ComposableItem model, int tableIndex) {
        return inventory.decomposeItem(this, model, tableIndex);
    }

    @Override
    public final byte[][] getFrameData() {
        return null;
    }

    public final void dropEquipment(ItemState attr, ListItem listItem) {
        inventory.removeEquipmentFromSlot(attr, true, listItem);
    }

    public final boolean dropEquipment(ItemState target) {
        return inventory.removeEquipment(target, true);
    }

    public final void dropGoods(GoodsData goods, int count) {
        inventory.consumeGoods(goods, count);
    }

    public final void dropGoods(GoodsData goods, int count, ListItem listItem, short digitalView) {
        // This overload calls showGoodsCount rather than consumeGoods, so the goods themselves are
        // not removed.
        inventory.showGoodsCount(goods, count, listItem, digitalView);
    }

    @Override
    public final void freeResources() {
        // itemBuffer is not null-checked like inventory, so this method must run at most once;
        // afterwards the slots, buffer and manager are all gone.
        if (inventory != null) {
            inventory.freeResources();
            inventory = null;
        }
        itemBuffer.clear();
        itemBuffer = null;
        equipmentSlots = null;
        super.freeResources();
    }

    public final boolean hasGoods(GoodsData goods) {
        return inventory.hasGoods(goods);
    }

    public final void clearCombo() {
        comboHits = 0;
        holdTimer = 0;
        // The counter and timer are reset together, and the effects spawned under action entry 3,
        // where the count is shown, are released.
        releaseEffects(gameData.getActionData(3).getIndex());
    }

    public final short getComboCount() {
        return comboHits;
    }

    public final int addEquipment(ItemState attr) {
        return inventory.addEquipment(attr);
    }

    public final boolean addEquipment(int itemId, int count) {
        // The table lookup happens before count is checked, so an invalid itemId fails even when
        // count is 0. Each of the count items is a fresh state from equipment.create(), a count of
        // zero or less adds nothing, and the method returns true in every case.
        EquipmentRecord equipment = (EquipmentRecord) gameData.getEquipments()[itemId];
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                addEquipment(equipment.create());
            }
        }
        return true;
    }

    public final boolean addEquipment(ItemState attr, ScrollList list, int x, int y) {
        return inventory.addEquipmentToPanel(attr, list, x, y, 100, 100);
    }

    public final boolean addEquipment(ItemState attr, ScrollList list, int x, int y, int w, int h) {
        return inventory.addEquipmentToPanel(attr, list, x, y, w, h);
    }

    public final boolean addGoods(int goodsIndex, int count) {
        GoodsData goods = (GoodsData) gameData.getGoodsList()[goodsIndex];
        return addGoods(goods, count);
    }

    public final boolean addGoods(GoodsData goods, int count) {
        // Positive counts are added and negative counts drop their absolute amount, e.g. -3
        // consumes 3; zero does nothing, and true is returned in every case.
        if (count > 0) {
            inventory.addGoods(goods, count);
        } else if (count < 0) {
            dropGoods(goods, -count);
        }
        return true;
    }

    public final boolean addGoods(GoodsData goods, int count, ScrollList list, int x, int y) {
        return inventory.addGoodsToPanel(goods, count, list, x, y, 100, 100);
    }

    public final boolean addGoods(GoodsData goods, int count, ScrollList list, int x, int y, int w, int h) {
        return inventory.addGoodsToPanel(goods, count, list, x, y, w, h);
    }

    public final ComposableItem autoComposition(ComposableItem model) {
        return inventory.composeItem(model);
    }

    // Returns the first empty slot, otherwise the slot whose equipment has the lowest score.
    public final int pickEquipmentSlot(byte slotType) {
        // If this slot type has no slots, the loop never runs and 0 is returned.
        ItemState[] slots = getPutOnEquipment(slotType);
        int i = 0;
        int lowestIndex = 0;
        int len = slots.length;
        while (i < len) {
            ItemState slot = slots[i];
            if (slot == null) {
                return i;
            }
            if (i == 0) {
                lowestIndex = 0;
            } else if (slots[lowestIndex].getEquipment().getScore() >= slot.getEquipment().getScore()) {
                lowestIndex = i;
            }
            i++;
        }
        return lowestIndex;
    }

    @Override
    public final void copyNameFrom(AnimatedEntity src) {
    }

    public final List getEquipmentList() {
        return inventory.getEquipments();
    }

    public final int getEquipmentListCount() {
        return inventory.getEquipmentCount();
    }

    public final int getGoodsCount() {
        return inventory.getGoodsSlotsUsed();
    }

    public final List getGoodsList() {
        return inventory.getGoods();
    }

    public final ItemState[] getPutOnEquipment(byte slotType) {
        return equipmentSlots[slotType];
    }

    public final int levelUp(boolean notify) {
        // With a step of 0 the loop below would never consume index 14, so the current level is
        // returned unchanged, as it is when the level already reached hero.getBonus().
        if (propValues[12] == 0) {
            return propValues[13];
        }
        if (propValues[13] >= hero.getBonus()) {
            return propValues[13];
        }
        int result = -1;
        // Each pass spends one step and raises the level by one, up to the cap. For example, with
        // a step of 100, a stored 250 and level 3, two passes leave 50 and level 5, which is
        // returned. Once the cap is reached, further passes still spend steps but keep the level.
        while (propValues[14] >= propValues[12]) {
            propValues[14] -= propValues[12];
            int newLevel = propValues[13];
            if (newLevel < hero.getBonus()) {
                newLevel++;
            }
            applyLevel(newLevel, false, true);
            result = propValues[13];
        }
        // Flag 2048 and a change for index 14 are raised only when at least one step was spent;
        // otherwise -1 is returned.
        if (result != -1) {
            setFlag(2048);
            onPropertyChanged(14);
            return result;
        }
        return result;
    }

    public final int putOffEquipment(ItemState attr) {
        return inventory.unequipItem(this, attr);
    }

    public final boolean putOffEquipment(ItemState attr, ScrollList list, int x, int y) {
        return inventory.unequipToPanel(this, attr, list, x, y, 100, 100);
    }

    public final boolean putOffEquipment(ItemState attr, ScrollList list, int x, int y, int w, int h) {
        return inventory.unequipToPanel(this, attr, list, x, y, w, h);
    }

    public final int putOnEquipment(ItemState attr) {
        return inventory.equipItem(this, attr);
    }

    public final int putOnEquipment(ItemState attr, int slot) {
        return inventory.equipItemAt(this, attr, slot);
    }

    public final int putOnEquipment(ItemState attr, int slot, ListItem listItem,
                                    ScrollList list, int x, int y) {
        return inventory.equipItemInSlot(this, attr, slot, listItem, list, x, y, 100, 100);
    }

    public final int putOnEquipment(ItemState attr, int slot, ListItem listItem,
                                    ScrollList list, int x, int y, int w, int h) {
        return inventory.equipItemInSlot(this, attr, slot, listItem, list, x, y, w, h);
    }

    public final int putOnEquipment(ItemState attr, ListItem listItem, ScrollList list, int x, int y) {
        return inventory.equipItemAuto(this, attr, listItem, list, x, y, 100, 100);
    }

    public final int putOnEquipment(ItemState attr, ListItem listItem,
                                    ScrollList list, int x, int y, int w, int h) {
        return inventory.equipItemAuto(this, attr, listItem, list, x, y, w, h);
    }

    public final void refreshGoodsUI(ScrollList list, int x, int y, int w, int h, short digitalView) {
        inventory.refreshGoodsPanelAll(list, x, y, w, h, digitalView);
    }

    public final void refreshGoodsUI(ScrollList list, int x, int y, short digitalView) {
        inventory.refreshGoodsPanelAll(list, x, y, 100, 100, digitalView);
    }

    public final void resetEquipmentUI(byte slotType, ScrollList list, int x, int y) {
        inventory.refreshEquipmentPanelSorted(list, x, y, 100, 100, true);
    }

    public final void resetEquipmentUI(byte slotType, ScrollList list, int x, int y, int w, int h) {
        inventory.refreshEquipmentPanelSorted(list, x, y, w, h, true);
    }

    public final void resetEquipmentUI(byte slotType, ScrollList list, int x, int y, int w, int h, boolean refresh) {
        inventory.refreshEquipmentPanelSorted(list, x, y, w, h, refresh);
    }

    public final void resetEquipmentUI(ScrollList list, int x, int y) {
        inventory.refreshEquipmentPanelSorted(list, x, y, 100, 100, true);
    }

    public final void resetEquipmentUI(ScrollList list, int x, int y, int w, int h) {
        inventory.refreshEquipmentPanelSorted(list, x, y, w, h, true);
    }

    public final void resetEquipmentUI(ScrollList list, int x, int y, int w, int h, boolean refresh) {
        inventory.refreshEquipmentPanelSorted(list, x, y, w, h, refresh);
    }

    public final void resetGoodsUI(ScrollList list, int x, int y, int w, int h, short digitalView) {
        inventory.refreshGoodsPanelSorted(list, x, y, w, h, digitalView, true);
    }

    public final void resetGoodsUI(ScrollList list, int x, int y, int w, int h, short digitalView, boolean refresh) {
        inventory.refreshGoodsPanelSorted(list, x, y, w, h, digitalView, refresh);
    }

    public final void resetGoodsUI(ScrollList list, int x, int y, short digitalView) {
        inventory.refreshGoodsPanelSorted(list, x, y, 100, 100, digitalView, true);
    }

    @Override
    public final void setProperty(int index, int value) {
        // Every value is first limited to hero.getCurveStep(index). The level in index 13 is also
        // capped at getBonus() and can only rise: a lower value is ignored and a higher one
        // applies the curve differences. Index 14 goes through the base setter and then calls
        // levelUp.
        int clamped = Math.min(value, hero.getCurveStep(index));
        switch (index) {
            case 13:
                if (clamped >= hero.getBonus()) {
                    clamped = hero.getBonus();
                }
                if (clamped > propValues[13]) {
                    applyLevel(clamped, false, true);
                }
                return;
            case 14:
                super.setProperty(14, clamped);
                levelUp(false);
                return;
            default:
                super.setProperty(index, clamped);
                return;
        }
    }

    @Override
    public final void setProperty(int index, int value, boolean direct) {
        // Follows the same rules as the two-argument version, except that index 14 is written
        // straight into propValues without the base setter, and other indices pass direct on to
        // the base class.
        int clamped = Math.min(value, hero.getCurveStep(index));
        switch (index) {
            case 13:
                if (clamped >= hero.getBonus()) {
                    clamped = hero.getBonus();
                }
                if (clamped > propValues[13]) {
                    applyLevel(clamped, false, true);
                }
                return;
            case 14:
                propValues[index] = clamped;
                levelUp(false);
                return;
            default:
                super.setProperty(index, clamped, direct);
                return;
        }
    }

    public final void showEquipmentUI(byte slotType, ScrollList list, int x, int y) {
        inventory.refreshEquipmentPanel(slotType, list, x, y, 100, 100);
    }

    public final void showEquipmentUI(byte slotType, ScrollList list, int x, int y, int w, int h) {
        inventory.refreshEquipmentPanel(slotType, list, x, y, w, h);
    }

    public final void showEquipmentUI(ScrollList list, int x, int y) {
        // When no slot type is given, -1 is passed to the manager in its place.
        inventory.refreshEquipmentPanel((byte) -1, list, x, y, 100, 100);
    }

    public final void showEquipmentUI(ScrollList list, int x, int y, int w, int h) {
        inventory.refreshEquipmentPanel((byte) -1, list, x, y, w, h);
    }

    public final void showGoodsUI(ScrollList list, int x, int y, int w, int h, short digitalView) {
        inventory.refreshGoodsPanel(list, x, y, w, h, digitalView);
    }

    public final void showGoodsUI(ScrollList list, int x, int y, short digitalView) {
        inventory.refreshGoodsPanel(list, x, y, 100, 100, digitalView);
    }

    public final int useGoods(AnimatedEntity target, GoodsData goods, int count) {
        return inventory.useGoods(target, goods, count);
    }

    public final boolean useGoods(AnimatedEntity target, GoodsData goods, int count, ListItem listItem, short digitalView) {
        return inventory.consumeGoodsWithDisplay(target, goods, count, listItem, digitalView);
    }

    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked and erased at run time, so t is thrown unchanged. The
        // declared RuntimeException return lets callers write throw rethrow(th) and still have the
        // method end in a throw.
        throw (T) t;
    }
}
