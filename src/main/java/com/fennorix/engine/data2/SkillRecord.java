/*
 * Reads a skill definition whose own fields come first in the stream and the inherited curve data
 * last. getTarget resolves the target index against the game data's action table on each call.
 * getDescription looks the text up by id in the script system on each call.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.scene.ScriptSystem;
import java.io.DataInputStream;
import java.io.IOException;

public final class SkillRecord extends CubicCurveData
{
    private byte type;
    private short[] effectIds;
    private int descriptionId;
    private short targetIndex;
    private byte category;
    private int power;
    private short[] linkIds;
    private short[] flagIds;
    private GameData gameData;

    protected SkillRecord(GameData gameData)
    {
        this.gameData = gameData;
    }

    public final byte getType() {
        return this.type;
    }

    @Override
    public final GameRecord read(DataInputStream stream)
    {
        try {
            this.type = (byte)stream.readByte();

            byte effectCount = (byte)stream.readByte();
            // Each id list is prefixed by a signed count byte, so it holds at most 127 ids.
            this.effectIds = new short[effectCount];
            for (int i = 0; i < effectCount; i++) {
                this.effectIds[i] = (short)stream.readShort();
            }
            this.category = (byte)stream.readByte();
            this.power = stream.readInt();
            this.descriptionId = stream.readInt();
            this.targetIndex = (short)stream.readShort();
            // Stored one-based; 0 in the stream becomes -1, which getTarget reports as no target.
            this.targetIndex = (short)(this.targetIndex - 1);
            byte linkCount = (byte)stream.readByte();
            this.linkIds = new short[linkCount];
            for (int i = 0; i < linkCount; i++) {
                this.linkIds[i] = (short)stream.readShort();
            }
            byte flagCount = (byte)stream.readByte();
            this.flagIds = new short[flagCount];
            for (int i = 0; i < flagCount; i++) {
                this.flagIds[i] = (short)stream.readShort();
            }
            // The superclass part follows the skill's own fields, so moving this call changes how
            // the stream is parsed.
            super.read(stream);

            return this;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final SpriteRecord getTarget()
    {
        // Any other index goes straight into the action array, and the element there must be a
        // SpriteRecord or the cast fails.
        return (this.targetIndex == -1 ? null : (SpriteRecord)this.gameData.getActions()[this.targetIndex]);
    }

    public final String getDescription() {
        return ScriptSystem.getInstance().getText(this.descriptionId);
    }

    @Override
    public final void freeResources()
    {
        super.freeResources();
        this.effectIds = null;
        this.linkIds = null;
        this.flagIds = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
