/*
 * Holds one particle frame record. `load` reads it field by field from a binary stream, and
 * `linkParts` then binds it to sprite sequences, which must happen before parts are fetched or
 * drawn. `hasFlag` joins two 16-bit words into one 32-bit mask. Child `ParticleSpawner`s and path
 * lookups both go through the `ParticleManager` given at construction, so its path manager must
 * already be loaded when `load` runs.
 */
package com.fennorix.engine.frame;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.engine.path.PathPoints;
import com.fennorix.core.io.Loadable;

import java.io.DataInputStream;

// 帧数据
public final class FrameData implements Stoppable, Loadable {

    private short bankIndex;
    private short partIndex;
    private short secondIndex;
    private int id;
    private byte kind;
    private byte type;
    private short originX;
    private short originY;
    private short sizeX;
    private short sizeY;
    private float scaleX;
    private float scaleY;
    private short delay;
    private short flagsLow;
    private short flagsHigh;
    private short thirdIndex;
    private byte propertyIndex;
    private int propertyDelta;
    private int duration;
    private ParticleSpawner firstChild;
    private ParticleSpawner secondChild;
    private byte blend;
    /**
     * Slot 0 is the main sequence and slots 1 and 2 are optional extras; all stay null until
     * `linkParts` fills them.
     */
    private FrameSequence[] parts;
    private ParticleManager owner;
    private PathPoints path;

    public FrameData(ParticleManager manager) {
        this.parts = new FrameSequence[3];
        this.owner = manager;
    }

    public final FrameSequence getPart(int index) {
        return this.parts[index];
    }

    /**
     * Returns null when the slot was never linked.
     */
    public final SpriteFrame getRenderable(SpritePlayer player, int index) {
        FrameSequence sequence = this.parts[index];
        return sequence != null ? player.currentFrame(sequence) : null;
    }

    public final PathPoints getPath() {
        return this.path;
    }

    public final void drawPart(Graphics g, SpritePlayer player, int partIndex, int x, int y) {
        SpriteFrame frame = getRenderable(player, partIndex);
        // The blend mode is set only for extended frames whose id is not -1. It is reset to -1
        // after drawing whenever the id is not -1, extended or not.
        int blendId = frame.getBlendId();
        if (frame.isExtended() && blendId != -1) {
            g.setBlendMode(blendId);
        }
        player.drawSequence(g, this.parts[partIndex], x, y, false, 1.0f, 1.0f);
        if (blendId != -1) {
            g.setBlendMode(-1);
        }
    }

    @Override
    public final void load(DataInputStream dis) {
        try {
            // Read order must match the stream layout exactly; one field out of step shifts every
            // later value.
            this.bankIndex = dis.readShort();
            this.partIndex = dis.readShort();
            this.secondIndex = dis.readShort();
            this.kind = dis.readByte();
            this.type = dis.readByte();
            this.id = dis.readInt();
            this.originX = dis.readShort();
            this.originY = dis.readShort();
            // Type 6 records carry a path reference in place of size and scale, so for them those
            // four fields keep their earlier values, zero on a fresh object.
            if (this.type == 6) {
                short pathType = dis.readShort();
                short pathId = dis.readShort();
                // Either index being -1 means no path; otherwise `pathType` picks a segment and
                // `pathId` a point set within it.
                if (pathType != -1 && pathId != -1) {
                    this.path = this.owner.getPathManager().getPath(pathType)[pathId];
                } else {
                    this.path = null;
                }
            } else {
                this.sizeX = dis.readShort();
                this.sizeY = dis.readShort();
                // Scale is stored in thousandths: a raw 1500 becomes 1.5f.
                this.scaleX = dis.readShort() / 1000.0f;
                this.scaleY = dis.readShort() / 1000.0f;
            }
            this.delay = dis.readShort();
            this.flagsLow = dis.readShort();
            this.flagsHigh = dis.readShort();
            this.thirdIndex = dis.readShort();
            this.propertyIndex = dis.readByte();
            this.propertyDelta = dis.readInt();
            this.duration = dis.readInt();
            // A non-negative duration is shifted by the delay, so delay 10 and duration 50 give
            // 60; negative values such as -1 are kept as read.
            if (this.duration >= 0) {
                this.duration += this.delay;
            }
            this.blend = dis.readByte();
            // A child spawner exists only when its flag is true, and its data follows inline in
            // the same stream.
            boolean hasFirst = dis.readBoolean();
            if (hasFirst) {
                this.firstChild = new ParticleSpawner(this.owner);
                this.firstChild.load(dis);
            }
            boolean hasSecond = dis.readBoolean();
            if (hasSecond) {
                this.secondChild = new ParticleSpawner(this.owner);
                this.secondChild.load(dis);
            }
        } catch (Throwable e) {
            // `sneakyThrow` always throws, so this throw is never reached; it only tells the
            // compiler the catch block ends here, while checked exceptions pass out unwrapped.
            throw sneakyThrow(e);
        }
    }

    /**
     * `partIndex` is zero-based, while `secondIndex` and `thirdIndex` are one-based with 0 meaning
     * no part: `thirdIndex` 3 selects `sequences[2]`.
     */
    public final void linkParts(SpriteSource[] sources) {
        SpriteSource source = sources[this.bankIndex];
        FrameSequence[] sequences = source.getSequences();
        this.parts[0] = sequences[this.partIndex];
        if (this.secondIndex != 0) {
            this.parts[1] = sequences[this.secondIndex - 1];
        }
        if (this.thirdIndex != 0) {
            this.parts[2] = sequences[this.thirdIndex - 1];
        }
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void unbindPart(SpritePlayer player, int index) {
        player.step(this.parts[index]);
    }

    public final boolean hasFlag(int flag) {
        // `flagsLow` fills bits 0-15, masked so a negative short does not spread its sign, and
        // `flagsHigh` fills bits 16-31. For example, `flagsLow` -1 and `flagsHigh` 1 give
        // 0x0001FFFF, so `hasFlag(1)` is true and `hasFlag(0x20000)` is false.
        int flags = (this.flagsLow & 0xFFFF) | 0 | ((this.flagsHigh << 16) & 0xFFFF0000);
        return (flags & flag) != 0;
    }

    public final byte getType() {
        return this.type;
    }

    public final int getId() {
        return this.id;
    }

    public final short getDelay() {
        return this.delay;
    }

    public final short getOriginX() {
        return this.originX;
    }

    public final short getOriginY() {
        return this.originY;
    }

    public final short getSizeX() {
        return this.sizeX;
    }

    public final short getSizeY() {
        return this.sizeY;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final byte getPropertyIndex() {
        return this.propertyIndex;
    }

    public final int getPropertyDelta() {
        return this.propertyDelta;
    }

    public final ParticleSpawner getFirstChild() {
        return this.firstChild;
    }

    public final ParticleSpawner getSecondChild() {
        return this.secondChild;
    }

    public final int getDuration() {
        return this.duration;
    }

    @Override
    public final void freeResources() {
        this.path = null;
        this.parts = null;
        this.firstChild = null;
        this.secondChild = null;
    }

    public final byte getBlend() {
        return this.blend;
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
