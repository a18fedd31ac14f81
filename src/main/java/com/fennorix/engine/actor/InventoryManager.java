/*
 * Keeps the player's goods bag and equipment bag as one shared instance, with their capacities and
 * used counts. Goods are shared GoodsData objects whose count is the stack size, and a zero-count
 * entry marks a free slot. Equipment entries are ItemState instances, and a null entry marks a
 * freed slot. Adding, consuming, equipping, unequipping, composing and decomposing all go through
 * addGoods, addEquipment, consumeGoods and removeEquipment, which keep goodsSlotsUsed and
 * equipmentCount in step with the lists. The panel methods copy list positions onto ScrollList
 * controls, so a list index is also the control index. load and save write the same layout, and
 * freeResources drops everything and resets the singleton.
 */
package com.fennorix.engine.actor;

import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.data2.ComposableItem;
import com.fennorix.engine.data2.EquipmentRecord;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.data2.GoodsData;
import com.fennorix.engine.data2.ItemState;
import com.fennorix.engine.data2.PartComposition;
import com.fennorix.engine.data2.PartElement;
import com.fennorix.engine.form.ListItem;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.core.io.Loadable;
import com.fennorix.io.storage.Saveable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 道具栏管理器.
 * 
 */
public final class InventoryManager implements Stoppable, Loadable, Saveable {
    /**
     * Set by the constructor and by getInstance; freeResources nulls it so the next getInstance
     * builds a new, empty manager.
     */
    private static InventoryManager instance;

    /**
     * Entries are the GoodsData objects from the game data goods table, so setting a count here
     * changes the shared object. Zero-count entries stay in place as reusable slots until
     * refreshGoodsPanelSorted removes them.
     */
    private List goods; // 道具栏中的物品列表

    /**
     * Holds ItemState or null; removeEquipment leaves a null hole instead of shrinking the list,
     * so the indices of other entries, and the controls showing them, stay put.
     */
    private List equipments; // 装备栏中的装备列表

    /**
     * Compared against goodsSlotsUsed only when a goods kind not currently held is added; stacking
     * onto a held kind ignores it.
     */
    private int goodsCapacity;

    private int equipmentCapacity;

    /**
     * Number of goods entries with a positive count: addGoods raises it when a kind goes from zero
     * to positive, and consumeGoods lowers it when a count reaches exactly 0.
     */
    private int goodsSlotsUsed;

    /**
     * Number of non-null entries in the equipment list, which is what addEquipment checks against
     * equipmentCapacity, not the list size.
     */
    private int equipmentCount;

    /**
     * Both capacities start at 0, so addEquipment and addGoods for a new kind return -1 until a
     * setter or load supplies a limit.
     */
    private InventoryManager() {
        instance = this;
        goodsSlotsUsed = 0;
        equipmentCount = 0;
        goods = new ArrayList();
        equipments = new ArrayList();
    }

    /**
     * Lazily builds the instance on first use or after freeResources has cleared it.
     */
    public static InventoryManager getInstance() {
        if (instance == null) {
            instance = new InventoryManager();
        }

        return instance;
    }

    /**
     * 将装备加入到装备栏中.
     * 
     * @param equipment 要加入的装备
     * @return 返回sprite在相应装备列表中的索引
     */
    protected final int addEquipment(ItemState equipment) {
        equipment.getEquipment().addAttribute(equipment);

        // Example: capacity 5, list [A, null, B] gives equipmentCount 2, so the add proceeds and
        // reuses index 1.
        if (equipmentCount < equipmentCapacity) {
            equipmentCount++;

            int length = equipments.size();

            // The first null hole is refilled before appending, so freed positions in the panel
            // get reused.
            for (int i = 0; i < length; i++) {
                ItemState e = (ItemState) equipments.get(i);

                if (e == null) {
                    equipments.set(i, equipment);

                    return i;
                }
            }

            // No hole found: the equipment is appended, and the returned index is the old size.
            equipments.add(equipment);

            return length;
        }

        // -1 tells addEquipmentToPanel, unequipItem and their callers that nothing was added.
        System.out.println("装备栏已满，不可添加装备！");
        return -1;
    }

    /**
     * 将物品加入到物品栏中.
     * 
     * @param item 要加入的物品
     * @param num 增加的数量
     * @return 返回sprite在相应物品列表中的索引
     */
    protected final int addGoods(GoodsData item, int num) {
        // Example: holding A with count 3 and adding 2 just makes it 5 and returns A's position,
        // leaving goodsSlotsUsed unchanged. Adding a kind not held takes the first zero-count
        // entry, or appends when there is none.
        int index = 0;

        // Zero or negative amounts are rejected outright with -1.
        if (num <= 0) {
            index = -1;
        } else if ((goodsSlotsUsed >= goodsCapacity) && (item.getCount() <= 0)) {
            System.out.println("物品栏已满，不可添加物品！");
            index = -1;
        } else {
            int length = goods.size();
            int oldIndex = goods.indexOf(item);
            int itemCount = item.getCount();

            // A kind not held needs a slot; the scan below stops at the first entry whose count is
            // 0, and j keeps the last non-empty index passed.
            if (itemCount <= 0) {
                int j = 0;

                for (index = 0; index < length; index++) {
                    GoodsData e = (GoodsData) goods.get(index);

                    if (e.getCount() == 0) {
                        break;
                    }

                    j = index;
                }

                // Running off the end means no zero-count entry was found.
                if (index >= length) {
                    index = -1;
                }

                if (index == -1) {
                    for (index = j; index < length; index++) {
                        GoodsData e = (GoodsData) goods.get(index);

                        if (e.getCount() == 0) {
                            item.setCount(num);
                            goods.set(index, item);
                            goodsSlotsUsed++;

                            return index;
                        }
                    }

                    // The appended entry's index is the length measured before the add.
                    goods.add(item);
                    item.setCount(num);
                    goodsSlotsUsed++;
                    return length;
                }

                // If the object already sits later in the list as an old zero-count entry, that
                // copy is removed so the list does not hold it twice. Example: [A(3), B(0), C(0)]
                // adding C with 2 gives [A(3), C(2)], because C leaves index 2 and overwrites B at
                // index 1.
                if (oldIndex != index) {
                    goods.remove(item);
                }

                item.setCount(num);
                goods.set(index, item);
                goodsSlotsUsed++;

                return index;
            }

            // Held kind: only the count grows, and the index is looked up again.
            item.setCount(itemCount + num);
            index = goods.indexOf(item);
        }

        return index;
    }

    /**
     * 使用物品.
     * 
     * @param player 拥有该物品的玩家
     * @param item 要使用的物品
     * @param num 使用的数量
     * @return 返回使用该道具后道具栏中该物品的剩余数量(如果没有对该物品作使用操作，则返回原先的数量）
     */
    protected final int useGoods(AnimatedEntity player, GoodsData item, int num) {
        // Nothing happens unless the held count covers num; in that case the unchanged count is
        // returned.
        int gn = item.getCount();

        if (gn >= num) {
            int[] vs = item.getPropertyDatas();

            for (int i = vs.length - 1; i >= 0; i--) {
                // Each property gains the goods' per-unit value times num; for example vs[i] = 50
                // and num = 2 adds 100.
                player.setProperty(i, player.propValues[i] + (vs[i] * num));
            }

            // The remaining count comes from consumeGoods, which also frees the slot when the
            // count reaches 0.
            gn = consumeGoods(item, num);
        }

        return gn;
    }

    /**
     * 将装备加入到装备栏中，并装在玩家身上.
     * 
     * @param player 玩家sprite
     * @param equipment 装备sprite
     * @return 参考equipItemAuto方法
     */
    protected final int equipItem(PlayerInventory player, ItemState equipment) {
        // Null controls mean no panel is updated; the slot is picked by equipItemAuto.
        return equipItemAuto(player, equipment, null, null, 0, 0, 1, 1);
    }

    /**
     * 将装备加入到装备栏中，并装在玩家身上.
     * 
     * @param player 玩家sprite
     * @param equipment 装备sprite
     * @param tileIndex 要装备的tile索引
     */
    protected final int equipItemAt(PlayerInventory player, ItemState equipment, int tileIndex) {
        // Same as equipItem, but the caller chooses the slot index, and no panel is updated.
        return equipItemInSlot(player, equipment, tileIndex, null, null, 0, 0, 1, 1);
    }

    /**
     * 将装备加入到装备栏中，并装在玩家身上.
     * 
     * @param inventory 玩家物品栏
     * @param e 要装备的装备
     * @param tileIndex 将要装备到的格子索引
     * @param itemControl ListItem
     * @param control 装备栏
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @return 若为-1，则代表条件不符，装备不可用；非-1，则代表成功装备上，返回值为装备格子的位置
     */
    protected final int equipItemInSlot(PlayerInventory inventory, ItemState e, int tileIndex, ListItem itemControl,
            ScrollList control, int x, int y, int w, int h) {
        EquipmentRecord ein = e.getEquipment();

        // The equipment's getLimitLevel must not exceed propValues[13]; otherwise -1 is returned
        // and nothing changes.
        if (ein.getLimitLevel() > inventory.propValues[13]) {
            tileIndex = -1;
        } else {
            byte equiptype = ein.getType();

            // removeFromList is false, so the instance stays registered with its record and only
            // leaves a null hole in the bag, clearing itemControl if one is given.
            removeEquipmentFromSlot(e, false, itemControl);

            ItemState[] equipments2 = inventory.getPutOnEquipment(equiptype);

            // An occupied target slot is first moved back into the bag; if that fails because the
            // bag is full, the method returns -1.
            if ((equipments2[tileIndex] != null)
                    && !unequipToPanel(inventory, equipments2[tileIndex], control, x, y, w, h)) {
                return -1;
            }

            // Slots are indexed by equipment type and then by slot index, the same layout
            // getPutOnEquipment returns.
            inventory.equipmentSlots[equiptype][tileIndex] = e;

            int[] vs = e.getPropertyDatas();

            for (int i = vs.length - 1; i >= 0; i--) {
                // 属性0、2以及12到16不直接叠加装备的属性值
                if (((i >= 12) && (i <= 16)) || (i == 0) || (i == 2)) {
                    continue;
                }

                // New value for property i; setProperty is called only after the switch, so the
                // rescale below still divides by the old cap.
                int v = inventory.propValues[i] + vs[i];

                // 上限改变时按比例调整当前值
                switch (i) {
                case 1:

                    // Keeps property 0 at the same ratio to its cap. Example: 60 of 100 with +20
                    // gives v = 120 and 60 * 120 / 100 = 72. The long product avoids int overflow
                    // before the division.
                    long hp = (long) inventory.propValues[0] * v;
                    if (inventory.propValues[1] != 0) { // 原上限为0时当前值也为0
                        inventory.propValues[0] = (int) (hp / inventory.propValues[1]);
                    }

                    break;

                case 3:

                    // Same ratio rule for property 2 against cap property 3.
                    long mp = (long) inventory.propValues[2] * v;
                    if (inventory.propValues[3] != 0) { // 原上限为0时当前值也为0
                        inventory.propValues[2] = (int) (mp / inventory.propValues[3]);
                    }

                    break;

                default:
                }

                inventory.setProperty(i, v);
            }
        }

        return tileIndex;
    }

    /**
     * 将装备加入到装备栏中，并装在玩家身上.
     * 
     * @param inventory 玩家物品栏
     * @param e 要装备的装备
     * @param itemControl ListItem
     * @param control 装备栏
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @return 若为-1，则代表条件不符，装备不可用；非-1，则代表成功装备上，返回值为装备格子的位置
     */
    protected final int equipItemAuto(PlayerInventory inventory, ItemState e, ListItem itemControl, ScrollList control,
            int x, int y, int w, int h) {
        // pickEquipmentSlot chooses the slot index for the equipment's type, and equipItemInSlot
        // does the rest.
        return equipItemInSlot(inventory, e, inventory.pickEquipmentSlot(e.getEquipment().getType()), itemControl, control,
                x, y, w, h);
    }

    /**
     * 分解一个可组合物品.
     * 
     * @param inventory 玩家物品栏
     * @param item 将要分解的可组合物品
     * @param compTableIndex 分解组合表索引
     * @return PartElement数组（如果为null，表示分解所需金币不足）
     */
    protected final PartElement[] decomposeItem(PlayerInventory inventory, ComposableItem item, int compTableIndex) {
        // Both the part recipe and the item tables used to create the parts come from the script
        // system's game data.
        GameData gameData = ScriptSystem.getInstance().getGameDataAddin();
        PartComposition pc = item.getDecompositionParts()[compTableIndex];
        // The recipe's getMoney cost is taken from property 16; a negative result returns null
        // before anything is changed.
        int money = inventory.getProperty(16) - pc.getMoney();

        if (money < 0) {
            return null;
        }

        // The cost is deducted before any parts are added.
        inventory.setProperty(16, money);

        PartElement[] pes = pc.getPartsElements();
        int length = pes.length;

        for (int i = 0; i < length; i++) {
            PartElement pe = pes[i];

            // 类型0为装备，否则为物品
            if (pe.getItemType() == 0) {
                for (int j = 0; j < pe.getItemCount(); j++) {
                    addEquipment(((EquipmentRecord) gameData.getEquipments()[pe.getItemID()]).create());
                }
            } else {
                GoodsData goodsData = (GoodsData) gameData.getGoodsList()[pe.getItemID()];

                addGoods(goodsData, pe.getItemCount());
            }
        }

        // Returns the recipe's part list so the caller can show what was produced.
        return pes;
    }

    /**
     * 组合物品.
     * 
     * @param item 将要组合的物品
     * @return 组合后的物品（如果返回null，代表无法组合）
     */
    protected final ComposableItem composeItem(ComposableItem item) {
        // For each target the item can compose into, each recipe is checked. The recipe must
        // contain this item with enough quantity, and every other part must be in the bags. The
        // first recipe that passes has all its parts consumed and yields one result, which is
        // returned. null means no target or recipe matched.
        ComposableItem ci = null;
        GoodsData ceBase = null;
        int type = -1;
        ComposableItem[] cis = item.getCanComposeItems();

        // An item with no compose targets cannot be combined.
        if (cis == null) {
            return null;
        }

        // 0为装备，1为物品
        if (item instanceof GoodsData) {
            type = 1;
            ceBase = (GoodsData) item;
        } else {
            type = 0;
        }

        GameData gameData = ScriptSystem.getInstance().getGameDataAddin();

        // 将扫描可以用当前物品组合的物品表
        for (int i = 0; i < cis.length; i++) {
            ci = cis[i];

            PartComposition[] compositionPartsList = ci.getCompositionParts();

            for (PartComposition pc : compositionPartsList) {
                PartElement[] peList = pc.getPartsElements();
                boolean canCompose = true;

                // Only the element naming this item by type and id starts a check; all others are
                // skipped here.
                for (int j = 0; j < peList.length; j++) {
                    PartElement pe = peList[j];

                    if ((pe.getItemType() != type) || (pe.getItemID() != item.getId())) {
                        continue;
                    }

                    // type is only 0 or 1, so this skips goods whose held count is below the
                    // recipe amount; for example, needs 3 while holding 2.
                    if ((type != 0) && ((type != 1) || (ceBase.getCount() < pe.getItemCount()))) {
                        continue;
                    }

                    // 检查除该可组合物品外的其它配件是否都已满足组合条件（数量充足），装备则连同该装备一起数
                    for (int k = 0; k < peList.length; k++) {
                        if ((k == j) && (type != 0)) {
                            continue;
                        }

                        PartElement pe2 = peList[k];

                        // canCompose is reset for each part checked, and a failing part breaks out
                        // with it false.
                        canCompose = true;

                        if (pe2.getItemType() == 0) {
                            EquipmentRecord ein2 = gameData.getEquipment(pe2.getItemID());
                            boolean can = false;
                            int found = 0;

                            // Counts matching non-null instances in the bag and stops once the
                            // required number is reached. Example: needing 2 with a bag of [X,
                            // null, X] succeeds at the third entry.
                            for (Iterator it = equipments.iterator(); it.hasNext();) {
                                ItemState e = (ItemState) it.next();

                                if ((e == null) || (e.getEquipment().getId() != ein2.getId())) {
                                    continue;
                                }

                                can = (++found >= pe2.getItemCount());

                                if (can) {
                                    break;
                                }
                            }

                            if (!can) {
                                canCompose = false;

                                break;
                            }
                        } else {
                            GoodsData gd2 = gameData.getGoods(pe2.getItemID());

                            // hasGoods requires a positive count and membership in the bag, and
                            // the count must also cover the recipe amount.
                            if (!hasGoods(gd2) || (gd2.getCount() < pe2.getItemCount())) {
                                canCompose = false;

                                break;
                            }
                        }
                    }

                    // A failed check moves on to the next element of this recipe, then to the next
                    // recipe.
                    if (!canCompose) {
                        continue;
                    }

                    // All parts passed, so every part is now consumed, including this item.
                    for (int k = 0; k < peList.length; k++) {
                        PartElement pe2 = peList[k];

                        if (pe2.getItemType() == 0) {
                            EquipmentRecord ein2 = gameData.getEquipment(pe2.getItemID());
                            ItemState ss = null;
                            // Each match before the last is removed inside the loop, and the last
                            // is removed after the break. Example: needing 2 removes the first
                            // match when left drops to 1, and the second after the loop.
                            // removeEquipment writes null instead of shrinking the list, so the
                            // running iterator is unaffected.
                            int left = pe2.getItemCount();

                            for (Iterator it = equipments.iterator(); it.hasNext();) {
                                ItemState e = (ItemState) it.next();

                                if ((e == null) || (e.getEquipment().getId() != ein2.getId())) {
                                    continue;
                                }

                                ss = e;

                                // 配件要几件就拿走几件
                                if (--left > 0) {
                                    // removeFromList is true, so consumed parts are also detached
                                    // from their record and freed.
                                    removeEquipment(ss, true);

                                    continue;
                                }

                                break;
                            }

                            if (ss != null) {
                                removeEquipment(ss, true);
                            }
                        } else {
                            GoodsData gd2 = gameData.getGoods(pe2.getItemID());

                            // consumeGoods frees the goods slot if the count reaches 0.
                            consumeGoods(gd2, pe2.getItemCount());
                        }
                    }

                    // A goods result adds one to the shared GoodsData, and an equipment result
                    // creates a fresh instance.
                    if (ci instanceof GoodsData) {
                        addGoods((GoodsData) ci, 1);
                    } else {
                        EquipmentRecord ein2 = ((EquipmentRecord) ci);

                        addEquipment(ein2.create());
                    }

                    return ci;
                }
            }
        }

        return null;
    }

    /**
     * 刷新装备面版.
     * 
     * @param type 要列出的装备类型 当为-1时列出所有装备
     * @param control ScrollList
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     */
    protected final void refreshEquipmentPanel(byte type, ScrollList control, int x, int y, int w, int h) {
        // With a type, every control is cleared and then refilled with that type's equipment in
        // bag order, packed from control 0. Example: bag [A(t1), null, B(t2), C(t1)] with type 1
        // puts A in control 0 and C in control 1, leaving the rest empty.
        int length = equipments.size();
        List items = control.getControls();
        int itemCount = items.size();

        if (type != -1) {
            int j = 0;

            for (int i = 0; i < itemCount; i++) {
                ListItem item = (ListItem) items.get(i);

                item.setTag(null);
                item.setText((String) null);
                item.clearUIPainters();
                item.clearUIActions();
                item.clearShapes();

                if (j >= length) {
                    continue;
                }

                ItemState equip = (ItemState) equipments.get(j);
                EquipmentRecord ein = (equip == null) ? null : equip.getEquipment();

                // j skips null holes and other types; reaching the end leaves ein null, so this
                // control stays empty.
                while ((ein == null) || (ein.getType() != type)) {
                    j++;

                    if (j >= length) {
                        ein = null;

                        break;
                    }

                    equip = (ItemState) equipments.get(j);
                    ein = (equip == null) ? null : equip.getEquipment();
                }

                if (ein == null) {
                    continue;
                }

                item.setTag(equip);
                item.addUIPainter(ein, x, y, w, h);
                j++;
            }
        } else {
            // Type -1 mirrors bag index i onto control i, so there must be at least as many
            // controls as bag entries. Null entries only get their tag cleared, and controls past
            // the bag are not touched.
            for (int i = 0; i < length; i++) {
                ListItem item = (ListItem) items.get(i);
                ItemState equip = (ItemState) equipments.get(i);

                item.setTag(equip);

                if (equip == null) {
                    continue;
                }

                item.clearUIPainters();
                item.addUIPainter(equip.getEquipment(), x, y, w, h);
            }
        }
    }

    /**
     * 排序并显示装备面版.
     * 
     * @param control ScrollList
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @param ascending 是否以升序进行排序（以order属性为依据）
     */
    protected final void refreshEquipmentPanelSorted(ScrollList control, int x, int y, int w, int h,
            boolean ascending) {
        // Null holes are removed first, scanning backwards so that removals do not shift entries
        // still to be visited. After this the list size equals equipmentCount.
        for (int i = equipments.size() - 1; i >= 0; i--) {
            ItemState equip = (ItemState) equipments.get(i);

            if (equip == null) {
                equipments.remove(i);
            }
        }

        int length = equipments.size();

        // Exchange sort on getOrderId: any later entry that belongs before position i1 is swapped
        // into it.
        for (int i1 = 0; i1 < length; i1++) {
            ItemState equip = (ItemState) equipments.get(i1);
            EquipmentRecord ein = equip.getEquipment();

            for (int i2 = i1; i2 < length; i2++) {
                EquipmentRecord ein2 = ((ItemState) equipments.get(i2)).getEquipment();

                if (ascending) {
                    if (ein.getOrderId() > ein2.getOrderId()) {
                        ItemState tempEquip = (ItemState) equipments.get(i1);

                        equipments.set(i1, equipments.get(i2));
                        equipments.set(i2, tempEquip);
                        // ein follows the new occupant of i1, so later comparisons use its order
                        // id.
                        ein = ein2;
                    }
                } else {
                    if (ein.getOrderId() < ein2.getOrderId()) {
                        ItemState tempEquip = (ItemState) equipments.get(i1);

                        equipments.set(i1, equipments.get(i2));
                        equipments.set(i2, tempEquip);
                        ein = ein2;
                    }
                }
            }
        }

        // Every control is cleared, and the first length controls get the sorted equipment, so
        // control i shows list entry i.
        List items = control.getControls();
        int itemCount = items.size();

        for (int i = 0; i < itemCount; i++) {
            ListItem item = (ListItem) items.get(i);

            item.setTag(null);
            item.setText((String) null);
            item.clearUIPainters();
            item.clearUIActions();
            item.clearShapes();

            if (i < length) {
                ItemState equip = (ItemState) equipments.get(i);

                item.setTag(equip);
                item.addUIPainter(equip.getEquipment(), x, y, w, h);
            }
        }
    }

    /**
     * 刷新物品面版.
     * 
     * @param control ScrollList
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @param digitalView 数字样式，取-1时代表普通样式（0，1，2，3...）
     */
    protected final void refreshGoodsPanel(ScrollList control, int x, int y, int w, int h, short digitalView) {
        // Only controls whose entry has a positive count are filled; controls for zero-count
        // entries and controls past the list are left as they were. There must be at least
        // goods.size() controls.
        List items = control.getControls();
        int length = goods.size();

        for (int i = 0; i < length; i++) {
            ListItem item = (ListItem) items.get(i);
            GoodsData goods2 = (GoodsData) goods.get(i);
            int num = goods2.getCount();

            if (num <= 0) {
                continue;
            }

            item.setTag(goods2);
            item.addUIPainter(goods2, x, y, w, h);

            // -1 shows the count as plain text; any other value is passed to setDigitalText as the
            // display style.
            if (digitalView == -1) {
                item.setText(String.valueOf(num));
            } else {
                item.setDigitalText(num, digitalView);
            }
        }
    }

    /**
     * 刷新物品面版.
     * 
     * @param control ScrollList
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @param digitalView 数字样式，取-1时代表普通样式（0，1，2，3...）
     */
    protected final void refreshGoodsPanelAll(ScrollList control, int x, int y, int w, int h, short digitalView) {
        // Unlike refreshGoodsPanel, every control is cleared first, so zero-count entries and
        // controls past the list end up empty.
        List items = control.getControls();
        int length = goods.size();
        int itemCount = items.size();

        for (int i = 0; i < itemCount; i++) {
            ListItem item = (ListItem) items.get(i);

            item.setTag(null);
            item.setText((String) null);
            item.clearUIPainters();
            item.clearUIActions();
            item.clearShapes();

            if (i >= length) {
                continue;
            }

            GoodsData goods2 = (GoodsData) goods.get(i);
            int num = goods2.getCount();

            if (num <= 0) {
                continue;
            }

            item.setTag(goods2);
            item.addUIPainter(goods2, x, y, w, h);

            if (digitalView == -1) {
                item.setText(String.valueOf(num));
            } else {
                item.setDigitalText(num, digitalView);
            }
        }
    }

    /**
     * 排序并刷新物品面版.
     * 
     * @param control ScrollList
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @param digitalView 数字样式，取-1时代表普通样式（0，1，2，3...）
     * @param ascending 是否以升序进行排序（以order属性为依据）
     */
    protected final void refreshGoodsPanelSorted(ScrollList control, int x, int y, int w, int h, short digitalView,
            boolean ascending) {
        // Entries whose count is exactly 0 are dropped, scanning backwards. goodsSlotsUsed is
        // unchanged because those entries were not counted in it.
        for (int i = goods.size() - 1; i >= 0; i--) {
            GoodsData goods2 = (GoodsData) goods.get(i);

            if (goods2.getCount() == 0) {
                goods.remove(i);
            }
        }

        int length = goods.size();

        // Same exchange sort as the equipment panel, but the entries are fetched again for every
        // comparison, so no cached record is needed.
        for (int i1 = 0; i1 < length; i1++) {
            for (int i2 = i1; i2 < length; i2++) {
                if (ascending) {
                    if (((GoodsData) goods.get(i1)).getOrderId() > ((GoodsData) goods.get(i2)).getOrderId()) {
                        GoodsData tempGoods = (GoodsData) goods.get(i1);

                        goods.set(i1, goods.get(i2));
                        goods.set(i2, tempGoods);
                    }
                } else {
                    if (((GoodsData) goods.get(i1)).getOrderId() < ((GoodsData) goods.get(i2)).getOrderId()) {
                        GoodsData tempGoods = (GoodsData) goods.get(i1);

                        goods.set(i1, goods.get(i2));
                        goods.set(i2, tempGoods);
                    }
                }
            }
        }

        List items = control.getControls();
        int itemCount = items.size();

        for (int i = 0; i < itemCount; i++) {
            ListItem item = (ListItem) items.get(i);

            item.setTag(null);
            item.setText((String) null);
            item.clearUIPainters();
            item.clearUIActions();
            item.clearShapes();

            if (i < length) {
                GoodsData goods2 = (GoodsData) goods.get(i);

                item.setTag(goods2);
                item.addUIPainter(goods2, x, y, w, h);

                if (digitalView == -1) {
                    item.setText(String.valueOf(goods2.getCount()));
                } else {
                    item.setDigitalText(goods2.getCount(), digitalView);
                }
            }
        }
    }

    /**
     * The new limit is checked only on later adds; lowering it below current usage removes
     * nothing.
     */
    public final void setGoodsCapacity(int goodsCapacity) {
        this.goodsCapacity = goodsCapacity;
    }

    public final void setEquipmentCapacity(int equipmentCapacity) {
        this.equipmentCapacity = equipmentCapacity;
    }

    @Override
    public final void load(DataInputStream dis) {
        // Reads the layout save writes: goods capacity, goods entry count, then a short id and an
        // int count for each entry. Then equipment capacity, equipment entry count, and for each
        // entry a short id (-1 for a hole) followed by the instance's own data. Entries are
        // appended to the current lists.
        try {
            GameData gameData = ScriptSystem.getInstance().getGameDataAddin();

            goodsCapacity = dis.readInt();

            int l1 = dis.readInt();

            for (int i = 0; i < l1; i++) {
                short id = dis.readShort();
                int gn = dis.readInt();
                // The id indexes the shared goods table, so the loaded count is written onto the
                // shared object.
                GoodsData gd = (GoodsData) gameData.getGoodsList()[id];

                gd.setCount(gn);
                goods.add(gd);

                // Only positive counts take a slot, which matches how addGoods and consumeGoods
                // keep goodsSlotsUsed.
                if (gn > 0) {
                    goodsSlotsUsed++;
                }
            }

            // The equipment capacity is read before the entries, so addEquipment's capacity check
            // uses the saved limit.
            equipmentCapacity = dis.readInt();

            int l2 = dis.readInt();

            for (int i = 0; i < l2; i++) {
                short id = dis.readShort();

                if (id == -1) {
                    equipments.add(null);
                } else {
                    EquipmentRecord ein = (EquipmentRecord) gameData.getEquipments()[id];
                    // Each saved instance is recreated from its record and filled from the stream
                    // before addEquipment registers it and counts it.
                    ItemState equip = ein.create();

                    equip.load(dis);
                    addEquipment(equip);
                }
            }
        } catch (Throwable t) {
            // Any failure, including an IOException, leaves the method unchanged through rethrow
            // without a throws clause.
            throw rethrow(t);
        }
    }

    @Override
    public final void save(DataOutputStream dos) {
        try {
            // The field order must stay in step with load.
            dos.writeInt(goodsCapacity);
            dos.writeInt(goods.size());

            for (Iterator it = goods.iterator(); it.hasNext();) {
                GoodsData gd2 = (GoodsData) it.next();

                dos.writeShort(gd2.getId());
                dos.writeInt(gd2.getCount());
            }

            dos.writeInt(equipmentCapacity);
            dos.writeInt(equipments.size());

            for (Iterator it = equipments.iterator(); it.hasNext();) {
                ItemState ein2 = (ItemState) it.next();

                if (ein2 == null) {
                    // -1 is the id marker load reads as an empty equipment slot.
                    dos.writeShort(-1);
                } else {
                    dos.writeShort(ein2.getEquipment().getId());
                    // Instance state follows its id, which is where load calls ItemState.load.
                    ein2.save(dos);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final void freeResources() {
        if (goods != null) {
            goods.clear();
            goods = null;
        }

        if (equipments != null) {
            equipments.clear();
            equipments = null;
        }

        // Equipment resources held by the game data are released too, and clearing instance makes
        // the next getInstance build a fresh manager.
        ScriptSystem.getInstance().getGameDataAddin().releaseEquipmentResources();
        instance = null;
    }

    protected final boolean addEquipmentToPanel(ItemState e, ScrollList control, int x, int y, int w, int h) {
        // The control at the returned bag index shows the new equipment, relying on bag index and
        // control index matching.
        int idx = addEquipment(e);

        if (idx == -1) {
            return false;
        }

        EquipmentRecord eff = e.getEquipment();
        ListItem item = (ListItem) control.getControl(idx);

        item.setTag(e);
        item.addUIPainter(eff, x, y, w, h);

        return true;
    }

    /**
     * 从装备栏中删除某个装备.
     * 
     * @param e 要删除的装备
     * @param removeFromList true表示同时从该装备记录的实例列表中删除并释放该装备，false表示只在装备栏中作null标识
     * @return 是否删除成功
     */
    protected final boolean removeEquipment(ItemState e, boolean removeFromList) {
        if (e != null) {
            EquipmentRecord ein2 = e.getEquipment();

            // true also takes the instance out of its record's equipments list and frees it; false
            // only empties the bag slot, as equipItemInSlot needs.
            if (removeFromList) {
                ein2.equipments.remove(e);
                e.freeResources();
            }

            int idx = equipments.indexOf(e);

            if (idx != -1) {
                // The slot becomes a null hole rather than being removed, so the other indices
                // stay the same.
                equipments.set(idx, null);
                equipmentCount--;

                return true;
            }
        }

        return false;
    }

    /**
     * 道具栏中(物品面版)是否还存在剩余的某个物品.
     * 
     * @param item 要检查的物品
     * @return 如果存在并且剩余数量大于0，则返回true，否则返回false
     */
    protected final boolean hasGoods(GoodsData item) {
        // The list lookup is skipped when the count is zero or negative.
        return (item.getCount() <= 0) ? false : goods.contains(item);
    }

    /**
     * 将物品加入到物品栏中，并且如果该物品是是第一次被加入，那么要为之分配新的ListItem.
     * 
     * @param item 要操作的物品
     * @param num 增加的数量
     * @param control 物品面版
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @return 是否操作成功
     */
    protected final boolean addGoodsToPanel(GoodsData item, int num, ScrollList control, int x, int y, int w, int h) {
        // The count is read before addGoods changes it; a count of 0 or less means a new slot was
        // taken, so only then are the tag and painter set. The text always uses the plain style.
        int count = item.getCount();
        int index = addGoods(item, num);

        if (index == -1) {
            return false;
        }

        ListItem listItem = (ListItem) control.getControl(index);

        if (count <= 0) {
            listItem.setTag(item);
            listItem.addUIPainter(item, x, y, w, h);
        }

        listItem.setText(String.valueOf(item.getCount()));

        return true;
    }

    /**
     * 使用物品并刷新对应的ListItem.
     * 
     * @param player 拥有该物品的玩家
     * @param item 要使用的物品
     * @param num 使用的数量
     * @param listItem 该物品对应的ListItem
     * @param digitalView 数字样式，取-1时代表普通样式（0，1，2，3...）
     * @return 使用前所占物品格数是否与使用后的剩余数量不同
     */
    protected final boolean consumeGoodsWithDisplay(AnimatedEntity player, GoodsData item,
            int num, ListItem listItem, short digitalView) {
        boolean ok = false;
        int gn2 = goodsSlotsUsed;
        // If the held count is below num, useGoods changes nothing and returns the old count,
        // which is shown again.
        int gn = useGoods(player, item, num);

        // A count of 0 means the slot was freed, so the control is emptied.
        if (gn == 0) {
            listItem.setTag(null);
            listItem.setText((String) null);
            listItem.clearUIPainters();
            listItem.clearUIActions();
            listItem.clearShapes();
        } else if (digitalView == -1) {
            listItem.setText(String.valueOf(gn));
        } else {
            listItem.setDigitalText(gn, digitalView);
        }

        if (gn2 != gn) {
            ok = true;
        }

        return ok;
    }

    /**
     * 将物品减少，当减到0时释放该物品所占的物品格.
     * 
     * @param goods 要操作的物品
     * @param num 减少的数量
     * @return 该物品在经减少后的数量
     */
    protected final int consumeGoods(GoodsData goods, int num) {
        int sn = 0;

        if (goods != null) {
            // The count can go below zero. Example: 3 minus 3 gives 0 and frees a slot, while 3
            // minus 5 gives -2 and goodsSlotsUsed is not lowered.
            goods.setCount(goods.getCount() - num);
            sn = goods.getCount();

            if (sn == 0) {
                goodsSlotsUsed--;
            }
        }

        return sn;
    }

    /**
     * 脱下某个装备，并且该装备脱下后将成为玩家物品栏中的某件物品.
     * 
     * @param player 玩家角色
     * @param item 该物品是角色所穿的装备
     * @return 返回该物品在物品列表中的索引
     */
    protected final int unequipItem(PlayerInventory player, ItemState item) {
        // 装备栏已满时不脱下
        if (equipmentCount >= equipmentCapacity) {
            return -1;
        }

        byte equipType = item.getEquipment().getType();

        // Only the first slot of this type that holds the same instance is cleared.
        for (int i = 0; i < player.equipmentSlots[equipType].length; i++) {
            if (player.equipmentSlots[equipType][i] == item) {
                player.equipmentSlots[equipType][i] = null;

                break;
            }
        }

        int[] vs = item.getPropertyDatas();

        // Reverses what equipItemInSlot added, skipping the same properties.
        for (int i = 0; i < vs.length; i++) {
            // 属性0、2以及12到16不直接减去装备的属性值
            if (((i >= 12) && (i <= 16)) || (i == 0) || (i == 2)) {
                continue;
            }

            int v = player.propValues[i] - vs[i];
            boolean zero = false;

            // 上限改变时按比例调整当前值，原本非0的不会因此降为0
            switch (i) {
            case 1:
                // Example: current 5 with cap 100 dropping to 1 gives 5 * 1 / 100 = 0, which is
                // then raised to 1 because it was not 0 before.
                zero = (player.propValues[0] == 0);

                long hp = (long) player.propValues[0] * v;
                if (player.propValues[1] != 0) { // 原上限为0时当前值也为0
                    player.propValues[0] = (int) (hp / player.propValues[1]);
                }

                if (!zero && (player.propValues[0] == 0)) {
                    player.propValues[0] = 1;
                }

                break;

            case 3:
                zero = (player.propValues[2] == 0);

                long mp = (long) player.propValues[2] * v;
                if (player.propValues[3] != 0) { // 原上限为0时当前值也为0
                    player.propValues[2] = (int) (mp / player.propValues[3]);
                }

                if (!zero && (player.propValues[2] == 0)) {
                    player.propValues[2] = 1;
                }

                break;
            }

            player.setProperty(i, v);
        }

        // The instance returns to the bag; its bag index is the result, and the capacity was
        // checked at the top.
        return addEquipment(item);
    }

    /**
     * 将某个本来穿在玩家身上的装备脱下到装备面版上.
     * 
     * @param player 玩家角色
     * @param item 该物品是角色所穿的装备
     * @param control ScrollList
     * @param x ListItem上painter的x
     * @param y ListItem上painter的y
     * @param w ListItem上painter的宽度
     * @param h ListItem上painter的高度
     * @return 是否操作成功
     */
    protected final boolean unequipToPanel(PlayerInventory player, ItemState item, ScrollList control,
            int x, int y, int w, int h) {
        // -1 from unequipItem means the bag was full and the equipment stayed on.
        int idx = unequipItem(player, item);

        if (idx == -1) {
            return false;
        }

        // control may be null, as in equipItem and equipItemAt; then only the data changes.
        if (control != null) {
            EquipmentRecord eff = item.getEquipment();
            ListItem listItem = (ListItem) control.getControl(idx);

            listItem.setTag(item);
            listItem.addUIPainter(eff, x, y, w, h);
        }

        return true;
    }

    /**
     * 从装备栏中删除某个装备，删除成功后清空对应的ListItem.
     * 
     * @param e 将要被从装备面版中删除的装备
     * @param removeFromList 为true时同时从该装备记录的实例列表中删除并释放该装备
     * @param listItem 该装备对应的ListItem，可为null
     */
    protected final void removeEquipmentFromSlot(ItemState e, boolean removeFromList, ListItem listItem) {
        // The control is cleared only when the equipment was actually in the bag.
        if (removeEquipment(e, removeFromList)) {
            if (listItem != null) {
                listItem.setTag(null);
                listItem.setText((String) null);
                listItem.clearUIPainters();
                listItem.clearUIActions();
                listItem.clearShapes();
            }
        }
    }

    /**
     * 减少某个物品的数量并刷新对应的ListItem，数量为0时清空该ListItem.
     * 
     * @param item 要操作的物品
     * @param num 减少的数量
     * @param listItem 该物品对应的ListItem
     * @param digitalView 数字样式，取-1时代表普通样式（0，1，2，3...）
     */
    protected final void showGoodsCount(GoodsData item, int num, ListItem listItem, short digitalView) {
        // Unlike consumeGoodsWithDisplay, this only lowers the count; no properties are applied to
        // anyone.
        int gn = consumeGoods(item, num);

        if (gn == 0) {
            listItem.setTag(null);
            listItem.setText((String) null);
            listItem.clearUIPainters();
            listItem.clearUIActions();
            listItem.clearShapes();
        } else if (digitalView == -1) {
            listItem.setText(String.valueOf(gn));
        } else {
            listItem.setDigitalText(gn, digitalView);
        }
    }

    /**
     * 获取当前装备列表中装备个数.
     * 
     * @return 当前装备列表中装备个数
     */
    protected final int getEquipmentCount() {
        return equipmentCount;
    }

    /**
     * 获取当前装备列表中的装备.
     * 
     * @return 装备列表
     */
    protected final List getEquipments() {
        // Returns the live list, including null holes; changes made through it bypass
        // equipmentCount.
        return equipments;
    }

    /**
     * 获取当前所占物品格数.
     * 
     * @return 当前所占物品格数
     */
    protected final int getGoodsSlotsUsed() {
        return goodsSlotsUsed;
    }

    /**
     * 获取当前的物品列表.
     * 
     * @return 当前的物品列表
     */
    protected final List getGoods() {
        // Returns the live list, including zero-count entries.
        return goods;
    }

    // 不经声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At each call site T is inferred as RuntimeException, so the compiler asks for no throws
        // clause, and the erased cast lets the original throwable out. The RuntimeException return
        // type lets callers write throw rethrow(t), so the compiler sees the catch block end.
        throw (T) thrown;
    }
}
