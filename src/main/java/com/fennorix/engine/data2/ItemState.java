/*
 * Per-instance state of one equipment: a level, a variable-length custom int array and, when
 * enabled, 32 property values derived from the owning EquipmentRecord's curve table. setLevel and
 * addLevel route through update, which moves each property by the curve difference between the old
 * and new level and caps it. load and save share one layout: level, then custom count and values,
 * then property values only if the array exists. Writer and reader must therefore agree on whether
 * properties are present.
 */
package com.fennorix.engine.data2;

import com.fennorix.base.control.Stoppable;
import com.fennorix.core.io.Loadable;
import com.fennorix.io.storage.Saveable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ItemState implements Stoppable, Loadable, Saveable
{
    private short level;
    private int[] customData;
    private EquipmentRecord equipment;
    private int[] propertyDatas;

    /**
     * With zeroProperties false the property array stays null, and load, save and update then skip
     * property values.
     */
    public ItemState(EquipmentRecord equipment, boolean zeroProperties)
    {
        this.equipment = equipment;
        if (zeroProperties)
            this.propertyDatas = new int[32];
    }

    public final ItemState copy()
    {
        ItemState itemState = new ItemState(this.equipment, this.propertyDatas != null);
        itemState.level = this.level;
        // The copy gets its own arrays, so editing it leaves the template alone; customData must
        // already have been set by load.
        itemState.customData = new int[this.customData.length];
        System.arraycopy(this.customData, 0, itemState.customData, 0, this.customData.length);
        if (this.propertyDatas != null)
            System.arraycopy(this.propertyDatas, 0, itemState.propertyDatas, 0, this.propertyDatas.length);
        return itemState;
    }

    public final void update(int newLevel, float[][] arrayPropertyDatas, boolean zeroDatas)
    {
        short oldLevel = this.level;
        this.level = (short)newLevel;
        if (zeroDatas) {
            this.propertyDatas = new int[32];
        }
        // a state without property data (see load and save) only takes the level
        for (int i = 0; this.propertyDatas != null && i < this.propertyDatas.length; i++) {
            float[] arrayValue = arrayPropertyDatas[i];
            if (CubicCurveData.isNonZero(arrayValue)) {
                // A fresh rebuild subtracts nothing; otherwise the old level's curve value is
                // removed and the new one added, so any part not from the curve is kept. E.g.
                // curve values 10 at level 2 and 16 at level 3 take 25 to 31, and a cap of 30 in
                // arrayValue[4] cuts it to 30.
                int decreasingValue = (zeroDatas ? 0 : CubicCurveData.evaluateCubic(oldLevel, arrayValue));
                int inscreasingValue = CubicCurveData.evaluateCubic(newLevel, arrayValue);
                int[] datas = this.propertyDatas;
                datas[i] = (int)(datas[i] + (inscreasingValue - decreasingValue));
                if (this.propertyDatas[i] > arrayValue[4])
                    this.propertyDatas[i] = (int)(arrayValue[4]);
            }
        }
    }

    @Override
    public final void load(DataInputStream stream) {
        try {
            this.level = (short)stream.readShort();
            // The count is a signed short; customData is replaced rather than reused.
            short len = (short)stream.readShort();
            this.customData = new int[len];
            for (int j = 0; j < len; j++) {
                this.customData[j] = stream.readInt();
            }
            if (this.propertyDatas != null)
                for (int j = 0; j < this.propertyDatas.length; j++)
                    this.propertyDatas[j] = stream.readInt();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void save(DataOutputStream outputStream) {
        try {
            outputStream.writeShort(this.level);
            outputStream.writeShort(this.customData.length);
            for (int j = 0; j < this.customData.length; j++) {
                outputStream.writeInt(this.customData[j]);
            }
            if (this.propertyDatas != null)
                for (int j = 0; j < this.propertyDatas.length; j++)
                    outputStream.writeInt(this.propertyDatas[j]);
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void addLevel(short level)
    {
        // The sum is cast to short, so it wraps past 32767.
        setLevel((short)(this.level + level));
    }

    public final int getCustomData(int index) {
        return this.customData[index];
    }

    public final EquipmentRecord getEquipment() {
        return this.equipment;
    }

    public final short getLevel() {
        return this.level;
    }

    public final int[] getPropertyDatas() {
        return this.propertyDatas;
    }

    @Override
    public final void freeResources()
    {
        this.customData = null;
        this.propertyDatas = null;
    }

    public final void setCustomData(int index, int data) {
        this.customData[index] = data;
    }

    public final void setLevel(short level) {
        // Needs the owning equipment to still hold its curve table, which its freeResources sets
        // to null.
        update(level, this.equipment.getValues(), false);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
