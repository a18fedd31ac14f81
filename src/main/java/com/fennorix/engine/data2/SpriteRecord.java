/*
 * Describes one of two drawable forms, chosen when read: a plain bar with fill and border colours
 * and a size, or sprite data with four frame sequence indexes and a sprite size. Frame sequences
 * and the sprite source are looked up lazily by index and cached in fields. drawFrame and
 * drawFrameB step a SpritePlayer and draw a sequence at a point. The two effect draws clip their
 * sequence to a fraction of the frame width.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.core.graphics.Graphics;
import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteRecord implements GameRecord
{
    private int borderColor;
    private int fillColor;
    private short barWidth;
    private short barHeight;
    private byte type;
    private short offsetY;
    private short offsetX;
    private short spriteIndex;
    private short frameIndex;
    private short frameEffectIndex;
    private short frameBEffectIndex;
    private short frameBIndex;
    private short spriteWidth;
    private short spriteHeight;
    private SpriteSource source;
    private FrameSequence frameSequence;
    private FrameSequence frameEffectSequence;
    private FrameSequence frameBEffectSequence;
    private FrameSequence frameBSequence;
    private SpriteArchive archive;
    private GameData gameData;

    protected SpriteRecord(GameData gameData)
    {
        this.gameData = gameData;
    }

    private static void drawClipped(Graphics g, FrameSequence loopData, SpritePlayer playerData, int offsetX, int offsetY, int alpha, int beta)
    {
        SpriteFrame frame = playerData.currentFrame(loopData);
        playerData.step(loopData);

        // Centres the frame on the offset point in translated coordinates, halving its size with a
        // shift.
        int left = g.getTranslateX() + offsetX - (frame.getWidth() >> 1);
        int top = g.getTranslateY() + offsetY - (frame.getHeight() >> 1);

        // The visible width is the frame width times alpha over beta, e.g. a 40-pixel frame with
        // 30 of 120 shows 10 pixels; beta 0 shows nothing instead of dividing by zero.
        int newClipW = beta == 0 ? 0 : frame.getWidth() * alpha / beta;

        int height = g.getHeight();
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();

        // The old clip is saved before narrowing and restored after, so later draws are not cut.
        // The clip height is the whole graphics height, so only the width is limited.
        g.clipRect(left, top, newClipW, height);
        playerData.drawSequence(g, loopData, offsetX, offsetY, false, 1.0F, 1.0F);
        g.resetClip();
        g.setClip(clipX, clipY, clipW, clipH);
    }

    public final byte getType()
    {
        return this.type;
    }

    public final void drawFrame(Graphics g, SpritePlayer playerData, int wx, int wy)
    {
        // The sequence is resolved from source on first use and cached; index -1 leaves it null
        // and nothing is drawn. source is only set by getPages, so that must have run before the
        // first draw.
        if ((this.frameSequence == null) && (this.frameIndex != -1)) {
            this.frameSequence = this.source.getSequences()[this.frameIndex];
        }
        this.frameSequence = this.frameSequence;

        if (this.frameSequence != null) {
            playerData.step(this.frameSequence);
            playerData.drawSequence(g, this.frameSequence, wx, wy, false, 1.0F, 1.0F);
        }
    }

    public final void drawFrameEffect(Graphics g, SpritePlayer playerData, int entityX, int entityY, int actualHp, int maxHp)
    {
        if ((this.frameEffectSequence == null) && (this.frameEffectIndex != -1))
        {
            this.frameEffectSequence = this.source.getSequences()[this.frameEffectIndex];
        }
        this.frameEffectSequence = this.frameEffectSequence;

        if (this.frameEffectSequence != null)
        {
            // actualHp and maxHp are passed as alpha and beta, so the visible share is actualHp
            // over maxHp.
            drawClipped(g, this.frameEffectSequence, playerData, entityX, entityY, actualHp, maxHp);
        }
    }

    public final void drawEntity(Graphics g, AnimatedEntity entity, int ox, int oy)
    {
        int actualHp = entity.propValues[0];
        int maxHp = entity.propValues[1];
        // Centres the bar horizontally on props[7] minus ox and puts its top offsetY above
        // props[8] minus oy.
        int entityX = entity.props[7] - ox - (this.barWidth >> 1);
        int entityY = entity.props[8] - oy - this.offsetY;

        int barW = 0;
        // The fill width scales with propValues[0] over propValues[1], e.g. width 40 with 15 of 60
        // gives 10. A zero maximum leaves the fill empty, while the border is still drawn.
        if (maxHp != 0) {
            barW = this.barWidth * actualHp / maxHp;
        }

        g.setColor(this.fillColor);
        g.fillRect(entityX, entityY, barW, this.barHeight);

        g.setColor(this.borderColor);
        g.drawRect(entityX, entityY, this.barWidth, this.barHeight);
    }

    @Override
    public final GameRecord read(DataInputStream stream)
    {
        try {
            this.type = stream.readByte();
            this.offsetY = stream.readShort();
            this.offsetX = stream.readShort();
            // Stored one-based, so 0 becomes -1 and selects the bar form with its colours and
            // size. Any other value is followed by four one-based sequence indexes, the B effect
            // before the plain effect, and then the sprite size.
            this.spriteIndex = (short)(stream.readShort() - 1);

            if (this.spriteIndex == -1) {
                this.fillColor = stream.readInt();
                this.borderColor = stream.readInt();
                this.barWidth = stream.readShort();
                this.barHeight = stream.readShort();
            } else {
                this.frameIndex = (short)(stream.readShort() - 1);
                this.frameBEffectIndex = (short)(stream.readShort() - 1);
                this.frameEffectIndex = (short)(stream.readShort() - 1);
                this.frameBIndex = (short)(stream.readShort() - 1);
                this.spriteWidth = stream.readShort();
                this.spriteHeight = stream.readShort();
                // Only the sprite form keeps the archive, so getPages returns null for a bar
                // record.
                this.archive = this.gameData.getSpriteArchive();
            }
            return this;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    public final void drawFrameB(Graphics g, SpritePlayer playerData, int wx, int wy)
    {
        if ((this.frameBSequence == null) && (this.frameBIndex != -1)) {
            this.frameBSequence = this.source.getSequences()[this.frameBIndex];
        }
        this.frameBSequence = this.frameBSequence;

        if (this.frameBSequence != null) {
            playerData.step(this.frameBSequence);
            playerData.drawSequence(g, this.frameBSequence, wx, wy, false, 1.0F, 1.0F);
        }
    }

    public final void drawFrameBEffect(Graphics g, SpritePlayer playerData, int entityX, int entityY, int actualHp, int maxHp)
    {
        if ((this.frameBEffectSequence == null) && (this.frameBEffectIndex != -1))
        {
            this.frameBEffectSequence = this.source.getSequences()[this.frameBEffectIndex];
        }
        this.frameBEffectSequence = this.frameBEffectSequence;

        if (this.frameBEffectSequence != null)
        {
            drawClipped(g, this.frameBEffectSequence, playerData, entityX, entityY, actualHp, maxHp);
        }
    }

    public final short getSpriteIndex() {
        return this.spriteIndex;
    }

    public final short getSpriteHeight()
    {
        return this.spriteHeight;
    }

    public final short getSpriteWidth()
    {
        return this.spriteWidth;
    }

    public final SpriteArchive getSpriteArchive()
    {
        return this.archive;
    }

    public final short getOffsetY()
    {
        return this.offsetY;
    }

    public final short getOffsetX()
    {
        return this.offsetX;
    }

    public final SpriteSource getPages() {
        if ((this.source == null) && (this.archive != null)) {
            // spriteIndex is already zero-based here; the sprite is cached after the first lookup.
            this.source = this.archive.getSprites()[this.spriteIndex];
        }
        return this.source;
    }

    @Override
    public final void freeResources()
    {
        this.source = null;
        this.frameEffectSequence = null;
        this.frameBEffectSequence = null;
        this.frameSequence = null;
        this.gameData = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
