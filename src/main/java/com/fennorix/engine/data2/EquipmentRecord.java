/*
 * Reads an equipment definition after the inherited fields: a type byte, a level limit, a score
 * and a 32-by-5 float table. A template ItemState then follows, and its property values are
 * rebuilt from that table. create copies the template, addAttribute gathers distinct states, and
 * freeResources releases all of them.
 */
package com.fennorix.engine.data2;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public final class EquipmentRecord extends ComposableItem
{
    private byte type;
    private short limitLevel;
    private int score;
    private int compositeKey;
    private ItemState state = new ItemState(this, false);

    public List equipments = new ArrayList();
    private float[][] values;

    protected EquipmentRecord(GameData gameData)
    {
        super(gameData);
        // 32 rows of 5 floats; ItemState.update reads row i for property i of its 32 values.
        this.values = ((float[][])Array.newInstance(Float.TYPE, new int[] { 32, 5 }));
    }

    public final boolean addAttribute(ItemState item)
    {
        // List.contains compares with equals, so a state already present is not added again.
        return (this.equipments.contains(item) ? false : this.equipments.add(item));
    }

    public final float[][] getValues()
    {
        return this.values;
    }

    @Override
    public final GameRecord read(DataInputStream stream)
    {
        try {
            super.read(stream);
            this.type = (byte)stream.readByte();

            this.limitLevel = (short)stream.readShort();
            this.score = stream.readInt();

            // The type goes into bit 28 and up and the id from bit 16; e.g. type 2 and id 5 give
            // 0x20050000.
            this.compositeKey = (this.type << 28 | getId() << 16 | 0);
            for (int i = 0; i < this.values.length; i++) {
                for (int j = 0; j < this.values[i].length; j++) {
                    this.values[i][j] = stream.readFloat();
                }
            }
            // The template has no property array, so load reads just its level and custom data.
            // update then sets level 0, allocates fresh properties and fills them from the curves
            // at level 0.
            this.state.load(stream);
            this.state.update(0, this.values, true);

            return this;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final ItemState create()
    {
        return this.state.copy();
    }

    public final short getLimitLevel()
    {
        return this.limitLevel;
    }

    public final int[] getPropertyDatas() {
        return this.state.getPropertyDatas();
    }

    public final int getScore() {
        return this.score;
    }

    public final byte getType() {
        return this.type;
    }

    @Override
    public final void freeResources()
    {
        super.freeResources();
        this.values = null;
        this.state.freeResources();
        this.state = null;
        for (Object equipment : this.equipments) {
            ((ItemState)equipment).freeResources();
        }
        this.equipments.clear();
        this.equipments = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
