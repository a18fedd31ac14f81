/*
 * Changes the current player's count of one goods item or one equipment item by a fixed or random
 * amount. mode picks goods (0) or equipment (1), and method picks how the delta is formed. Any
 * other mode changes nothing. execute always returns 0.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.data2.GameRecord;
import com.fennorix.engine.data2.GoodsData;
import com.fennorix.engine.game.effect.BaseEffect;
import java.io.DataInputStream;

public class GiveItemAction extends BaseEffect implements Loadable {

    private byte mode;
    private short itemIndex;
    private byte method;
    private int amount;
    private int maxAmount;

    @Override
    public final void bind(AnimatedEntity parent) {
        super.bind(parent);
    }

    // Đọc dữ liệu từ Record data.
    @Override
    public final void load(DataInputStream in) {
        try {
            // Record layout: byte mode, short item index, byte method, then two ints for the
            // amount bounds.
            mode = in.readByte();
            itemIndex = in.readShort();
            method = in.readByte();
            amount = in.readInt();
            maxAmount = in.readInt();
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    // Action trao tặng vật phẩm cho nhân vật Player.
    @Override
    public final int execute(AnimatedEntity actor) {
        // Lấy ra hành trang hiện tại.
        PlayerInventory inventory = AnimationScene.getCurrentPlayer();

        // Phân loại Type để chạy đúng dòng lệnh.
        switch (mode) {

            case 0:
                // Kiểm tra dữ liệu có tồn tại hay không.
                GameRecord[] items = this.context.getGoodsList();
                // A null goods list skips the goods branch entirely, with no inventory call.
                if (items != null) {

                    int result = 0;

                    // itemIndex is a direct index into the goods list, and that entry must be a
                    // GoodsData.
                    GoodsData item = (GoodsData) items[itemIndex];

                    // Số lượng ngẫu nhiên nằm trong khoảng [amount, maxAmount].
                    switch (method) {

                        case 0:
                            result += amount;
                            break;

                        case 1:
                            // Methods 1 and 2 set the count rather than add to it: with 7 held and
                            // amount 10, the delta is 3.
                            result += -item.getCount() + amount;
                            break;

                        case 2:
                            result += -item.getCount() + (int) (Math.random() * (maxAmount - (amount - 1)) + amount);
                            break;

                        case 3:
                            // The random term is floor(random * (maxAmount - amount + 1)) +
                            // amount; with amount 3 and maxAmount 5 it is 3, 4 or 5.
                            result += (int) (Math.random() * (maxAmount - (amount - 1)) + amount);
                            break;

                        case 4:
                            result -= amount;
                            break;

                        case 5:
                            result -= (int) (Math.random() * (maxAmount - (amount - 1)) + amount);
                            break;
                    }

                    // An unknown method leaves result at 0, and addGoods is still called with it.
                    inventory.addGoods(itemIndex, result);
                }
                break;

            case 1: {

                // Equipment has no set-to methods, so methods 1 and 2 leave a delta of 0 that is
                // still passed to addEquipment.
                int rndEquip = 0;

                switch (method) {

                    case 0:
                        rndEquip += amount;
                        break;

                    case 3:
                        rndEquip += (int) (Math.random() * (maxAmount - (amount - 1)) + amount);
                        break;

                    case 4:
                        rndEquip -= amount;
                        break;

                    case 5:
                        rndEquip -= (int) (Math.random() * (maxAmount - (amount - 1)) + amount);
                        break;
                    }

                    inventory.addEquipment(itemIndex, rndEquip);
            };
            break;
        }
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
