/*
 * Draws a short string or a number with glyphs from a sprite source, one frame sequence per
 * character, optionally moved along a path. glyphSpacing has two roles: Integer.MAX_VALUE means
 * text mode, and any other value is the number shown, whose decimal text picks digit glyphs. Each
 * drawTextAt call draws one frame and advances both the glyph animation and a suffix sequence's
 * animation. isDone reports when the animation wraps or the path ends. The glyph buffer and its
 * count are static and shared by all instances.
 */
package com.fennorix.engine.data2;

import com.fennorix.engine.path.PathManager;
import com.fennorix.engine.path.PathPoints;
import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.engine.image.ImageFrame;
import com.fennorix.engine.image.ImageSet;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.control.Stoppable;

public final class TextRenderer implements Stoppable
{
    private static int drawCount;
    private int glyphSpacing;
    private String text;
    private int cursorX;
    private int cursorY;
    private SpriteSource font;
    private short basePosX;
    private short basePosY;
    private short positionX;
    private short positionY;
    private boolean done;
    private short[] animCounters;
    private short[] glyphCounters;
    private byte align;
    private boolean pathFinished;
    private PathPoints pathPoints;
    private short[] offsets;
    private int pathStep;
    private boolean useAnchor;
    private ImageSet[] images;
    private SpriteSource[] sprites;
    private static SpriteFrame[] glyphCache = new SpriteFrame[128];

    public TextRenderer()
    {

        reset();
        this.glyphCounters = new short[2];
        this.animCounters = new short[2];
        this.align = 0;
        this.pathStep = 0;

        // Needs the script system's game data to be in place, as the image and sprite tables are
        // read once here.
        SpriteArchive archive = ScriptSystem.getInstance().getGameDataAddin().getSpriteArchive();
        this.images = archive.getImages();
        this.sprites = archive.getSprites();
    }

    private int glyphIndex(char c)
    {
        // In number mode only '0' to '9' map, to 0 to 9. In text mode printable ASCII from space
        // maps to 0 to 95, e.g. 'A' gives 33. Anything else gives -1 and is skipped.
        if (this.glyphSpacing != Integer.MAX_VALUE) {
            int num = c - '0';
            if ((num < 0) || (num >= 10)) {
                num = -1;
            }
            return num;
        }
        int index = c - ' ';
        if ((index < 0) || (index >= 96)) {
            index = -1;
        }
        return index;
    }

    private SpriteSource spriteFor(short id)
    {
        return id != -1 ? this.sprites[id] : null;
    }

    public final void reset()
    {
        this.pathPoints = null;
        this.pathStep = 0;
        this.offsets = null;
        // Short.MIN_VALUE in both coordinates marks the base as unset; setNumberAt or the next
        // draw fills it in.
        this.basePosX = Short.MIN_VALUE;
        this.basePosY = Short.MIN_VALUE;
        this.text = null;
        this.glyphSpacing = Integer.MAX_VALUE;
        this.align = 0;
        this.font = null;
        this.positionY = 0;
        this.positionX = 0;
    }

    public final void setAlign(byte align) {
        this.align = align;
    }

    public final void setNumber(int seed, short fontId)
    {
        // A number is taken only once per reset, and later calls are ignored. E.g. -25 gives the
        // text "-25", and '-' has no glyph, so only the digits draw.
        if (this.glyphSpacing == Integer.MAX_VALUE) {
            this.glyphSpacing = seed;
            this.text = String.valueOf(this.glyphSpacing);

            this.font = spriteFor(fontId);
        }
    }

    public final void setNumberAt(int seed, short fontId, short posX, short posY)
    {
        setNumber(seed, fontId);

        // Both coordinates at Short.MIN_VALUE mean no fixed position; any other pair pins drawing
        // to the base position.
        if ((posX == Short.MIN_VALUE) && (posY == Short.MIN_VALUE)) {
            this.useAnchor = false;
        }
        else {
            this.useAnchor = true;
        }

        if ((this.basePosX == Short.MIN_VALUE) && (this.basePosY == Short.MIN_VALUE)) {
            this.basePosX = posX;
            this.basePosY = posY;
        }

        // Marks the path cursor as unset, so the next path draw starts from the draw position.
        this.cursorX = this.cursorY = Integer.MAX_VALUE;
    }

    public final void drawTextAt(Graphics g, int wx, int wy, int anchor, boolean f, float fa, float fb)
    {
        // Both flags are cleared on every call, so isDone is true only right after the draw that
        // wrapped the animation or ended the path.
        this.done = (this.pathFinished = false);
        if ((this.font == null) || ((this.glyphSpacing == Integer.MAX_VALUE) && (this.text == null))) {
            return;
        }

        int glyph = Math.abs(this.glyphSpacing);
        if (this.offsets != null) {
            // The x offset is added when f is true and subtracted otherwise. When anchored, the
            // base position replaces these coordinates and the offsets are applied again below.
            wx += (f ? this.offsets[0] : -this.offsets[0]);
            wy += this.offsets[1];
        }

        if ((this.basePosX == Short.MIN_VALUE) && (this.basePosY == Short.MIN_VALUE)) {
            this.basePosX = (short)wx;
            this.basePosY = (short)wy;
        }
        if (this.useAnchor) {
            wx = this.basePosX;
            wy = this.basePosY;
        }

        int len = this.text.length();

        FrameSequence[] data = this.font.getSequences();

        if (data.length == 0) return;
        SpriteFrame[] firstFrames = data[0].getFrames();

        SpriteFrame[] suffixFrames = null;
        SpriteFrame suffixFrame = null;
        // A font with more than 11 sequences uses its last one as a suffix drawn with the digits,
        // animated by glyphCounters.
        int suffixes = 11;
        if (data.length > suffixes)
        {
            suffixFrames = data[(data.length - 1)].getFrames();

            // Out-of-range counters or glyph indexes end the draw at once, here and below, without
            // advancing the animation counters.
            if (this.glyphCounters[0] >= suffixFrames.length) return;
            suffixFrame = suffixFrames[this.glyphCounters[0]];
        }

        short animFrameNo = this.animCounters[0];

        if (animFrameNo >= firstFrames.length) return;
        SpriteFrame firstFrame = firstFrames[animFrameNo];

        int iw = 0;
        int ih = 0;

        ImageFrame.setImages(this.images);

        boolean backward = f;
        // align 0 becomes 3 or 4 from f on the first draw and stays that way. 2 and 3 force the
        // backward layout, 4 forces the forward one, and 1 follows f.
        switch (this.align) {
        case 0:
            this.align = (f ? (byte) 3 : (byte) 4);
            break;
        case 2:
            backward = true;
            break;
        case 3:
            backward = true;
            break;
        case 4:
            backward = false;
        case 1:
        }

        if (this.pathPoints != null) {
            // The cursor starts at the draw position and moves by one path delta per call,
            // mirrored in x for the backward layout. pathStep rises before use, so delta 0 is
            // skipped. E.g. deltas (0,0),(3,-2) take (100,50) to (103,48) on a forward call.
            if ((this.cursorX == Integer.MAX_VALUE) && (this.cursorY == Integer.MAX_VALUE)) {
                this.cursorX = wx;
                this.cursorY = wy;
            }

            short[] xPoints = this.pathPoints.getXs();
            short[] yPoints = this.pathPoints.getYs();

            this.pathStep += 1;

            // Past the last delta every later call returns here, since only reset clears pathStep.
            if (this.pathStep >= xPoints.length)
            {
                this.pathFinished = true;

                return;
            }

            if (backward) {
                this.cursorX -= xPoints[this.pathStep];
                this.cursorY += yPoints[this.pathStep];
            } else {
                this.cursorX += xPoints[this.pathStep];
                this.cursorY += yPoints[this.pathStep];
            }

            wx = this.cursorX;
            wy = this.cursorY;
        }

        if (this.useAnchor) {
            wx -= this.positionX;
            wy -= this.positionY;

            if (this.offsets != null) {
                wx += (f ? this.offsets[0] : -this.offsets[0]);
                wy += this.offsets[1];
            }
        }

        drawCount = 0;

        // The backward layout sums glyph widths, then draws from the last character leftwards; its
        // second loop maps only digits, even in text mode.
        if (backward) {
            for (int i = 0; i < len; i++) {
                char m = this.text.charAt(i);
                int h = glyphIndex(m);

                if (h >= 0) {
                    if (h >= data.length) return;
                    SpriteFrame[] frames = data[h].getFrames();
                    if (animFrameNo >= frames.length) return;
                    SpriteFrame frame = frames[animFrameNo];
                    iw += frame.getScaledWidth();
                    ih = frame.getHeight();
                }
            }
            if (data.length > suffixes) {
                suffixFrame.draw(g, wx, wy, false, fa, fb);
                // Moves right by half the total width less half the average glyph width; e.g.
                // width 60 over 3 characters moves 30 - 10 = 20.
                wx += (iw >> 1) - (iw / Math.max(len, 1) >> 1);
            }

            for (int i = len - 1; i >= 0; i--) {
                char m = this.text.charAt(i);
                int h = m - '0';
                if ((h < 0) || (h >= 10)) {
                    continue;
                }

                if (h >= data.length) return;
                SpriteFrame[] frames = data[h].getFrames();
                if (animFrameNo >= frames.length) return;
                SpriteFrame frame = frames[animFrameNo];
                frame.draw(g, wx, wy, true, fa, fb);
                wx -= frame.getScaledWidth();
            }
        } else {
            // the suffix frame is drawn first, ahead of the glyphs
            if ((glyph != Integer.MAX_VALUE) && (data.length > suffixes)) {
                glyphCache[drawCount] = suffixFrame;
                drawCount += 1;
            }
            for (int i = 0; i < len; i++) {
                char m = this.text.charAt(i);
                int h = glyphIndex(m);

                if (h >= 0) {
                    if (h >= data.length) return;
                    SpriteFrame[] frames = data[h].getFrames();
                    if (animFrameNo >= frames.length) return;

                    SpriteFrame frame = frames[animFrameNo];
                    iw += frame.getScaledWidth();
                    ih = Math.max(ih, frame.getHeight());

                    glyphCache[drawCount] = frame;
                    drawCount += 1;
                }
            }

            // 0x2 centres vertically and 0x20 aligns the bottom; 0x1 centres horizontally and 0x8
            // aligns the right edge. drawText passes 0x1 | 0x10, so only horizontal centring
            // applies, e.g. a width of 50 shifts x left by 25.
            if ((anchor & 0x2) != 0) {
                wy -= (ih >> 1);
            } else if ((anchor & 0x20) != 0) {
                wy -= ih;
            }

            if ((anchor & 0x1) != 0)
                wx -= (iw >> 1);
            else if ((anchor & 0x8) != 0)
                wx -= iw;
            int w;
            for (int i = 0; i < drawCount; i++)
            {
                SpriteFrame frame = glyphCache[i];

                frame.draw(g, wx, wy, false, fa, fb);
                // With a suffix sequence, entry 0 does not advance x. After it, x moves back by
                // half the total width less half the average glyph width.
                if ((data.length <= suffixes) || (i > 0)) {
                    w = frame.getScaledWidth();
                    wx += w;
                }
                if ((data.length > suffixes) && (i == 0)) {
                    wx -= ((iw >> 1) - (iw / len >> 1));
                }
            }
        }
        // The suffix advances one frame each time its hold counter passes the frame time, and it
        // stops on its last frame instead of looping.
        if (suffixFrame != null)
            if (this.glyphCounters[1] < suffixFrame.getFrameTime())
                this.glyphCounters[1] = ((short)(this.glyphCounters[1] + 1));
            else {
                this.glyphCounters[1] = 0;

                if (this.glyphCounters[0] < suffixFrames.length - 1)
                    this.glyphCounters[0] = ((short)(this.glyphCounters[0] + 1));
            }
        // The glyph animation steps the same way but wraps to frame 0 and sets done; e.g. a frame
        // time of 2 holds each frame for 3 draws.
        if (this.animCounters[1] < firstFrame.getFrameTime())
            this.animCounters[1] = ((short)(this.animCounters[1] + 1));
        else {
            this.animCounters[1] = 0;
            this.animCounters[0] = ((short)(this.animCounters[0] + 1));

            if (this.animCounters[0] >= firstFrames.length) {
                this.animCounters[0] = 0;
                this.done = true;
            }
        }
    }

    public final void drawText(Graphics g, int wx, int wy, boolean f)
    {
        int anchor = 0x1 | 0x10;
        drawTextAt(g, wx, wy, anchor, f, 1.0F, 1.0F);
    }

    public final void setText(String text, short fontId)
    {
        // Text must be shorter than the 128-entry glyph buffer. Longer text only prints a console
        // message, and the old text and font stay.
        if ((text == null) || (text.length() < glyphCache.length))
        {
            this.text = text;

            this.font = spriteFor(fontId);
        }
        else {
            System.out.println("error:text is too long");
        }
    }

    public final void resetIfFont(short fontId)
    {
        SpriteSource src = this.sprites[fontId];
        if (src == this.font)
            reset();
    }

    public final void setAnimation(short index, short frame)
    {
        if ((index >= 0) && (frame >= 0)) {
            // A negative index or frame clears the path. pathStep is left as it is, so a new path
            // continues from the old step until reset clears it.
            this.pathPoints = ((PathManager)ScriptSystem.getInstance().getAddin(8)).getPath(index)[frame];
        } else {
            this.pathPoints = null;
        }
        this.pathFinished = false;
    }
    public final void setOffsets(short[] offsets) {
        this.offsets = offsets;
    }

    public final void setPosition(short x, short y)
    {
        this.positionX = x;
        this.positionY = y;
    }

    public final boolean isNumber() {
        return this.glyphSpacing != Integer.MAX_VALUE;
    }

    public final boolean matchesFont(short fontId) {
        SpriteSource src = this.sprites[fontId];
        return this.font == src;
    }

    public final boolean isDone()
    {
        // With a path set, completion means the path ended; otherwise it means the glyph animation
        // wrapped.
        return (this.pathPoints != null ? this.pathFinished : this.done);
    }

    public final void resetCounters()
    {
        this.glyphCounters[0] = 0;
        this.glyphCounters[1] = 0;
        this.animCounters[0] = 0;
        this.animCounters[1] = 0;
    }

    @Override
    public final void freeResources()
    {
        this.text = null;
        this.glyphCounters = null;
        this.animCounters = null;
        this.images = null;
        this.sprites = null;
    }
}
