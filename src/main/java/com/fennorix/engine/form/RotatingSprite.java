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
    private float angle;
    private float angleStep;

    public RotatingSprite()
    {
    }

    @Override
    protected final void paintAll(Graphics g1)
    {
        // the half width serves as both centre coordinates
        int i = getWidth() >> 1;
        super.paintAll(g1);
        g1.setColor(colorIndex);
        if(!(angle < 0.0F))
        {
            angle += angleStep;
            boolean flag = reverse ? !flipped : flipped;
            g1.drawRotatedFrame(i, i, imageId, frameIndex, (int)angle, flag);
        }
    }

    @Override
    public final void copyFrom(Control c1)
    {
        RotatingSprite _frame = (RotatingSprite)c1;
        super.copyFrom(c1);
        frameIndex = _frame.frameIndex;
        colorIndex = _frame.colorIndex;
        flipped = _frame.flipped;
        reverse = _frame.reverse;
        imageId = _frame.imageId;
        angle = _frame.angle;
        angleStep = _frame.angleStep;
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

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T	{
        throw (T)throwable;
    }
}
