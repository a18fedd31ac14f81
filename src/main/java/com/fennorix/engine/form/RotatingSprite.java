/*
 * A control that draws one rotating image frame and advances the angle by a fixed step on each
 * paint. readProperties reads the frame, colour, flip and direction settings, then derives the
 * start angle and the step from a frame count through setCycleFrames. copyFrom and clone copy all
 * of it.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.Control;
import com.fennorix.core.graphics.Graphics;

import java.io.DataInputStream;

public final class RotatingSprite extends ThemedControl
{

    private short imageId;
    private int frameIndex;
    private int colorIndex;
    private boolean flipped;
    private boolean reverse;
    /**
     * In degrees; paintAll skips drawing when this is negative at the start of a paint.
     */
    private float angle;
    private float angleStep;

    public RotatingSprite()
    {
    }

    @Override
    protected final void paintAll(Graphics g)
    {
        // the half width serves as both centre coordinates
        int i = getWidth() >> 1;
        super.paintAll(g);
        g.setColor(colorIndex);
        // The step is added after this check, so the check sees the previous angle. In reverse
        // with 4 frames the drawn angles are 270, 180, 90, 0 and -90, and nothing is drawn after
        // that. Going forward the angle never turns negative, so it keeps turning.
        if(!(angle < 0.0F))
        {
            angle += angleStep;
            // Reverse inverts the flip flag.
            boolean flag = reverse ? !flipped : flipped;
            g.drawRotatedFrame(i, i, imageId, frameIndex, (int)angle, flag);
        }
    }

    @Override
    public final void copyFrom(Control source)
    {
        RotatingSprite other = (RotatingSprite)source;
        super.copyFrom(source);
        frameIndex = other.frameIndex;
        colorIndex = other.colorIndex;
        flipped = other.flipped;
        reverse = other.reverse;
        imageId = other.imageId;
        angle = other.angle;
        angleStep = other.angleStep;
    }

    @Override
    protected final void readProperties(DataInputStream dis)
    {
        try {
            super.readProperties(dis);
            frameIndex = dis.readInt();
            colorIndex = dis.readInt();
            flipped = dis.readBoolean();
            reverse = dis.readBoolean();
            // reverse must be read before this call because setCycleFrames depends on it.
            setCycleFrames(dis.readInt());
            imageId = dis.readShort();
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public final Object clone()
    {
        RotatingSprite frame = new RotatingSprite();
        frame.copyFrom(this);
        return frame;
    }

    @Override
    public final boolean isContainer()
    {
        return false;
    }

    /**
     * Spreads one turn over n paints. With n = 4 the angle starts at 0 and steps by 90, or in
     * reverse starts at 360 and steps by -90. With n <= 0 the angle steps a full 360 per paint
     * going forward, and stays fixed at 360 in reverse.
     */
    public final void setCycleFrames(int n)
    {
        if(n <= 0) {
            if(reverse) {
                angle      = 360F;
                angleStep  = 0.0F;

            } else {
                angle      = 0.0F;
                angleStep  = 360F;
            }
        } else if(reverse) {
            angle      = 360F;
            angleStep  = -360F / n;
        } else {
            angle      = 0.0F;
            angleStep  = 360F / n;
        }
    }

    /**
     * Rethrows any throwable unchecked; the declared return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T	{
        throw (T)throwable;
    }
}
