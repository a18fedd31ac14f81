/*
 * Loads a tile map from a binary stream, answers per-cell questions about attributes, flags,
 * blocking and move cost, draws the tiles in view and moves a camera. Map content lives in
 * instance fields: the tile indices, the tile table, attributes, flags, animation tracks, sprites
 * and optional grid regions. The camera offset, view size, margins and scroll settings are static,
 * so every instance shares them. setViewport has to run after loading, because it divides by the
 * tile size. updateScroll then moves the camera each frame, either by automatic scrolling or by
 * centring on a target through clampToView. render draws from the offset passed to it.
 */
package com.fennorix.engine.sprite;

import com.fennorix.base.geom.shape.Rect;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.base.media.Texture;
import com.fennorix.base.control.Stoppable;
import com.fennorix.engine.image.ImageSet;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TileMap
        implements Stoppable
{
    /**
     * The array is stored by reference, so slots that TileMapLoader fills after construction are
     * visible to render and to the AnimationTrack objects built in readFrom.
     */
    protected TileMap(ImageSet[] images)
    {
        tileImages = images;
    }

    public static int getMarginY()
    {
        return marginY;
    }

    public static short getLockCount()
    {
        return lockCount;
    }

    public static int getMaxX()
    {
        return offsetX + viewWidth;
    }

    public static int getMaxY()
    {
        return offsetY + viewHeight;
    }

    public static byte getScrollDirection()
    {
        return scrollDirection;
    }

    public static int getScrollAmount()
    {
        return scrollAmount;
    }

    public static short getMoveInterval()
    {
        return moveInterval;
    }

    /**
     * The double target is truncated to an int and then narrowed to a short, so 70000.7 becomes
     * 70000 and then wraps to 4464.
     */
    public static short getTargetX()
    {
        return (short)(int)targetX;
    }

    public static short getTargetY()
    {
        return (short)(int)targetY;
    }

    /**
     * The fields carry no markers, so this read order must match the data exactly. The order is:
     * version, tile size, size in tiles, grid split, the two flag halves, spacing, tile table, one
     * index per cell, tracks, sprites, per-region frame lists (only when split), and finally one
     * attribute byte per cell.
     */
    private TileMap readFrom(DataInputStream input)
    {
        try
        {
            version = input.readInt();
            tileWidth = input.readShort();
            tileHeight = input.readShort();
            columns = input.readShort();
            rows = input.readShort();
            short gridCols = input.readShort();
            short gridRows = input.readShort();
            // For example, 40 columns of 16-pixel tiles give pixelWidth 640.
            pixelWidth = columns * tileWidth;
            pixelHeight = rows * tileHeight;
            // A 1x1 grid means the map has no regions. In that case frameTable and tileRects stay
            // null, and the frame-list section near the end is skipped. A 2x2 grid on a 640x480
            // map gives four 320x240 rectangles.
            if(gridCols != 1 || gridRows != 1)
            {
                int gridSize = gridCols * gridRows;
                frameTable = new short[gridSize][];
                tileRects = new Rect[gridSize];
                int gridTileW = pixelWidth / gridCols;
                int gridTileH = pixelHeight / gridRows;
                for(int gi = 0; gi < gridSize; gi++)
                {
                    // Regions are numbered row by row; with gridCols 3, region 4 is at gx 1, gy 1.
                    int gx = gi % gridCols;
                    int gy = gi / gridCols;
                    tileRects[gi] = new Rect(gx * gridTileW, gy * gridTileH, gridTileW, gridTileH);
                }

            }
            flagsLow = input.readShort();
            flagsHigh = input.readShort();
            spacingX = input.readShort();
            spacingY = input.readShort();
            // render reads this table in triples (frame, image index, transform), addressed by
            // tile index times 3.
            tileTable = new short[input.readInt()];
            int tableSize = tileTable.length;
            for(int ti = 0; ti < tableSize; ti++)
                tileTable[ti] = input.readShort();

            int mapSize = columns * rows;
            tileIndices = new short[mapSize];
            // Flags are not stored in the stream. They start at zero and change only through
            // setFlag and clearFlag.
            attributes = new byte[mapSize];
            flags = new byte[mapSize];
            for(int i = 0; i < mapSize; i++)
                tileIndices[i] = input.readShort();

            short nObjects = input.readShort();
            // A negative count throws NegativeArraySizeException, which the catch below rethrows.
            objects = new AnimationTrack[nObjects];
            for(int oi = 0; oi < nObjects; oi++)
            {
                objects[oi] = new AnimationTrack(tileImages);
                objects[oi].load(input);
            }

            short nSprites = input.readShort();
            sprites = new AnimatedSprite[nSprites];
            for(int si = 0; si < nSprites; si++)
            {
                // Every sprite receives the same objects array, so a frame index set on a sprite
                // refers into the tracks loaded just above.
                AnimatedSprite sprite = new AnimatedSprite(objects);
                short objIdx = input.readShort();
                short startAnim = input.readShort();
                short startFrame = input.readShort();
                short depth = input.readShort();
                short colSize = input.readShort();
                short rowSize = input.readShort();
                sprite.setFrame(objIdx);
                sprite.setOrigin(startAnim, startFrame);
                sprite.setDepth(depth);
                sprite.setSize(colSize, rowSize);
                sprites[si] = sprite;
            }

            if(frameTable != null)
            {
                for(int ii = 0; ii < frameTable.length; ii++)
                {
                    short indicesSize = input.readShort();
                    frameTable[ii] = new short[indicesSize];
                    for(int gi = 0; gi < indicesSize; gi++)
                        frameTable[ii][gi] = input.readShort();


                }

            }
            // readFully fills all columns*rows bytes, or throws EOFException if the stream ends
            // early.
            input.readFully(attributes);
            return this;
        }
        catch(Throwable t)
        {
            // Every failure, including a checked IOException, leaves through sneakyThrow. The
            // throw keyword is only there for the compiler, because sneakyThrow never returns
            // normally.
            throw sneakyThrow(t);
        }
    }

    public static void moveTargetX(float d)
    {
        targetX += d;
    }

    public static void setScrollAmount(short s)
    {
        scrollAmount = s;
    }

    public static void setScrollDirection(byte b)
    {
        scrollDirection = b;
    }

    public static void moveTargetY(float f)
    {
        targetY += f;
        System.out.println("top = "+targetY);
    }

    public static void setMoveInterval(short s)
    {
        moveInterval = s;
    }

    public static void setScrollIncrement(short s)
    {
        scrollIncrement = s;
    }

    public static void setScrollInterval(short s)
    {
        scrollInterval = s;
    }

    // Centres the view on the given point (-1 leaves an axis unchanged), limited to the map or clip area.
    private void clampToView(int targetX, int targetY)
    {
        int w;
        int h;
        int x0;
        int y0;
        // With a clip rectangle, an axis is limited to it only when the map is larger than the
        // view on that axis. Even then, the clipped size is capped at the map size.
        if(clipRect != null)
        {
            if(pixelWidth > viewWidth)
            {
                w = clipRect.width <= pixelWidth ? clipRect.width : pixelWidth;
                x0 = clipRect.x;
            } else
            {
                w = pixelWidth;
                x0 = 0;
            }
            if(pixelHeight > viewHeight)
            {
                h = clipRect.height <= pixelHeight ? clipRect.height : pixelHeight;
                y0 = clipRect.y;
            } else
            {
                h = pixelHeight;
                y0 = 0;
            }
        } else
        {
            w = pixelWidth;
            h = pixelHeight;
            y0 = 0;
            x0 = 0;
        }
        // When the map is narrower than the view, it is centred and the target is ignored. The
        // shift applies after the subtraction, so a view of 320 and a width of 240 give marginX
        // 40. A target of -1 on a wider map leaves both offset and margin unchanged.
        if(w < viewWidth)
        {
            marginX = viewWidth - w >> 1;
            offsetX = x0;
        } else
        if(targetX != -1)
        {
            // The centre is clamped so that the view stays inside the area. With view 320 (half
            // 160), w 1000 and target 950, the target becomes 840 and offsetX becomes x0 + 680.
            if(targetX < halfViewWidth)
                targetX = halfViewWidth;
            else
            if(targetX > w - halfViewWidth)
                targetX = w - halfViewWidth;
            marginX = 0;
            offsetX = x0 + (targetX - halfViewWidth);
        }
        if(h < viewHeight)
        {
            marginY = viewHeight - h >> 1;
            offsetY = y0;
        } else
        if(targetY != -1)
        {
            if(targetY < halfViewHeight)
                targetY = halfViewHeight;
            else
            if(targetY > h - halfViewHeight)
                targetY = h - halfViewHeight;
            marginY = 0;
            offsetY = y0 + (targetY - halfViewHeight);
        }
    }

    public static void setTargetX(short newTargetX)
    {
        targetX = newTargetX;
    }

    public static void setTargetY(short newTargetY)
    {
        targetY = newTargetY;
    }

    public static void clearCache()
    {
        // Only the texture has resources to free; the graphics reference is simply dropped.
        cachedGraphics = null;
        if(cachedTexture != null)
        {
            cachedTexture.freeResources();
            cachedTexture = null;
        }
    }

    public static void refreshAll()
    {
        // Afterwards getPrevOffsetX/Y equal getOffsetX/Y until the offset moves again.
        prevOffsetX = offsetX;
        prevOffsetY = offsetY;
    }

    public static boolean isScrolling()
    {
        // This is the same test that updateScroll uses to choose automatic scrolling over
        // following the target.
        return scrollAmount > 0 || scrollIncrement > 0;
    }

    public static int getPrevOffsetX()
    {
        return prevOffsetX;
    }

    public static int getPrevOffsetY()
    {
        return prevOffsetY;
    }

    public static int getOffsetX()
    {
        return offsetX;
    }

    public static int getOffsetY()
    {
        return offsetY;
    }

    public static int getViewWidth()
    {
        return viewWidth;
    }

    public static int getViewHeight()
    {
        return viewHeight;
    }

    public static int getMarginX()
    {
        return marginX;
    }

    public final byte getTileAttribute(byte type, int offsetX, int offsetY)
    {
        // Pixel to cell: the row is offsetY / tileHeight and the column is offsetX / tileWidth.
        // With 16-pixel tiles and 40 columns, (50, 35) gives 2*40 + 3 = 83.
        int tx = offsetY / tileHeight * columns;
        offsetX /= tileWidth;
        byte value = 0;
        int gi = tx + offsetX;
        if(gi < 0 || gi >= tileIndices.length)
            return 0;
        // Type 2 reads attributes and type 4 reads flags. Any other type, like an out-of-range
        // index, yields 0.
        switch(type)
        {
        case 2:
            value = attributes[gi];
            break;

        case 4:
            if(gi >= 0 && gi < flags.length)
                value = flags[gi];
            break;

        default:
            break;
        }
        return value;
    }

    /**
     * Outside the map the result is 0. An attribute in 1..platformId gives 0, or 2 when onGround
     * and the attribute is even. Any other attribute gives 1, except 0 when countOccupied and the
     * flag is 1. With platformId 4 and onGround, attribute 2 gives 2, attribute 3 gives 0 and
     * attribute 0 gives 1.
     */
    public final byte getCollisionType(int offsetX, int offsetY, boolean countOccupied, byte platformId, boolean onGround)
    {
        int r = 0;
        int tx = offsetY / tileHeight * columns;
        offsetX /= tileWidth;
        int col = tx + offsetX;
        if(col < 0 || col >= tileIndices.length)
            return 0;
        byte attr = attributes[col];
        byte flag = flags[col];
        if(attr > 0 && attr <= platformId)
        {
            if(onGround && attr % 2 == 0)
                r = 2;
        } else
        if(!countOccupied || flag != 1)
            r = 1;
        return (byte)r;
    }

    protected final TileMap loadMap(String mapName)
    {
        try
        {
            // AppPaths resolves the name. The finally block closes the stream even when readFrom
            // throws.
            DataInputStream is = new DataInputStream(AppPaths.open(mapName));
            try
            {
                readFrom(is);
            }
            finally
            {
                is.close();
            }
            return this;
        }
        catch(Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns the cached list for attr if one exists. Otherwise it scans every cell and collects
     * the indices (row*columns + col) that have exactly this attribute, in ascending order; the
     * list is empty when none match. The byte key is boxed to Byte for the map lookup.
     */
    public final List findTilesOfType(byte attr)
    {
        if(indexCache == null)
            indexCache = new HashMap();
        List buff = (List)indexCache.get(attr);
        if(buff == null)
        {
            buff = new ArrayList();
            for(int i = 0; i < attributes.length; i++)
                if(attributes[i] == attr)
                    buff.add(Integer.valueOf(i));

        }
        return buff;
    }

    public final short getSpacingX()
    {
        return spacingX;
    }

    public final void setViewport(int width, int height)
    {
        // All shared scroll state returns to idle. Direction -1 matches no case in updateScroll,
        // and zero amount and increment make updateScroll follow the target.
        lockCount = 0;
        scrollAmount = 0;
        scrollIncrement = 0;
        scrollInterval = 0;
        scrollDirection = -1;
        resetFlag = 0;
        moveInterval = 0;
        viewWidth = width;
        viewHeight = height + 0 + 0;
        width = viewWidth;
        height = viewHeight;
        if(width > pixelWidth)
            width = pixelWidth;
        if(height > pixelHeight)
            height = pixelHeight;
        halfViewWidth = viewWidth >> 1;
        halfViewHeight = viewHeight >> 1;
        // The tile counts round up for a partial tile, then add one more because an unaligned
        // offset exposes an extra column. A view of 320 with 24-pixel tiles gives 13, then 14,
        // then 15.
        tilesAcross = viewWidth / tileWidth;
        tilesDown = viewHeight / tileHeight;
        if(viewWidth % tileWidth != 0)
            tilesAcross++;
        if(viewHeight % tileHeight != 0)
            tilesDown++;
        tilesAcross++;
        tilesDown++;
        // The cull margin is four tiles, capped at 64 pixels. With 16-pixel tiles and a 320x240
        // view it is 64, giving the rectangle (-64, -64, 448, 368).
        int cullX = tileWidth >= 32 ? 64 : tileWidth << 2;
        int cullY = tileHeight >= 32 ? 64 : tileHeight << 2;
        cullRect = new Rect(-cullX, -cullY, (cullX << 1) + viewWidth, (cullY << 1) + viewHeight);
    }

    public final void setFlag(int offsetX, int offsetY, byte value)
    {
        // Coordinates outside the map in pixels are ignored, so edge columns cannot wrap onto the
        // next row here.
        if(offsetX < 0 || offsetX >= pixelWidth || offsetY < 0 || offsetY >= pixelHeight)
            return;
        int tx = offsetY / tileHeight * columns;
        offsetX /= tileWidth;
        int gi = tx + offsetX;
        if(gi >= 0 && gi < flags.length)
            flags[gi] = value;
    }

    /**
     * The column and row window is stored in fields because renderDebug reuses it, so render must
     * run first with the same offset.
     */
    public final void render(Graphics g, int offsetX, int offsetY)
    {
        startCol = offsetX / tileWidth;
        startRow = offsetY / tileHeight;
        endCol = startCol + tilesAcross;
        endRow = startRow + tilesDown;
        g.setClip(0, 0, viewWidth, viewHeight);
        // The negative remainder shifts the first tile partly off-screen. An offset of 37 with
        // 16-pixel tiles gives startCol 2 and startX -5.
        int startX = -(offsetX % tileWidth);
        int startY = -(offsetY % tileHeight);
        for(int ty = startRow; ty < endRow; ty++)
        {
            if(ty < 0)
                continue;
            // The loops ascend, so after the first row or column past the end none of the rest can
            // be inside, and breaking is enough.
            if(ty >= rows)
                break;
            int gy = ty * columns;
            for(int tx = startCol; tx < endCol; tx++)
            {
                if(tx < 0)
                    continue;
                if(tx >= columns)
                    break;
                // The cell's tile index selects a triple in tileTable. A frame of -1 leaves the
                // cell empty. Every other frame indexes tileImages, which TileMapLoader fills for
                // each frame value other than -1 found in this table.
                int gi = tileIndices[gy + tx] * 3;
                short frame = tileTable[gi];
                short imageIndex = tileTable[gi + 1];
                short transform = tileTable[gi + 2];
                int x = startX + (tx - startCol) * tileWidth;
                x += marginX;
                int y = startY + (ty - startRow) * tileHeight;
                y += marginY;
                if(frame != -1)
                    tileImages[frame].draw(g, imageIndex, x, y, transform, 1.0F, 1.0F, (short)0, (short)0, (short)0, (byte)-1);
            }

        }

        g.resetClip();
    }

    public final void setClipRect(Rect rect)
    {
        clipRect = rect;
    }

    // The map flags are stored as two 16-bit halves.
    public final boolean hasFlag(int mask)
    {
        int flags = 0;
        // The low half is masked so that a negative short cannot sign-extend over the high bits.
        // flagsLow (short)0x8001 with flagsHigh 2 gives 0x00028001.
        flags |= flagsLow & 0xffff;
        flags |= flagsHigh << 16;
        return (flags & mask) != 0;
    }

    /**
     * Cells outside the map count as blocked. Attributes 1 and 127 always block. Any other cell
     * blocks only when countOccupied is set and its flag is 1.
     */
    public final boolean isBlocked(int offsetX, int offsetY, boolean countOccupied)
    {
        int tx = offsetY / tileHeight * columns;
        offsetX /= tileWidth;
        boolean r = true;
        int col = tx + offsetX;
        if(col < 0 || col >= tileIndices.length)
            return true;
        byte attr = attributes[col];
        byte flag = flags[col];
        if(attr != 1 && attr != 127)
        {
            if(countOccupied && flag == 1)
                return true;
            r = false;
        }
        return r;
    }

    /**
     * Unlike getTileAttribute, this takes a column and row directly. It returns -1 for an
     * out-of-range index with types 2 or 4, and 0 for any other type.
     */
    public final byte getRawValue(byte type, int column, int row)
    {
        byte value = -1;
        int tileIndex = columns * row + column;
        switch(type)
        {
        case 4:
            if(tileIndex >= 0 && tileIndex < flags.length)
                value = flags[tileIndex];
            break;

        case 2:
            if(tileIndex >= 0 && tileIndex < attributes.length)
                value = attributes[tileIndex];
            break;

        default:
            value = 0;
            break;
        }
        return value;
    }

    public final short getSpacingY()
    {
        return spacingY;
    }

    public final void clearFlag(int offsetX, int offsetY)
    {
        if(offsetX < 0 || offsetX >= pixelWidth || offsetY < 0 || offsetY >= pixelHeight)
        {
            return;
        } else
        {
            setFlag(offsetX, offsetY, (byte)0);
            return;
        }
    }

    /**
     * The column and row window comes from the last render call. Each cell's flag value is drawn
     * in red at the tile centre.
     */
    public final void renderDebug(Graphics g, int offsetX, int offsetY)
    {
        int startX = -(offsetX % tileWidth);
        int startY = -(offsetY % tileHeight);
        for(int ty = startRow; ty < endRow; ty++)
        {
            if(ty < 0)
                continue;
            if(ty >= rows)
                break;
            int gy = ty * columns;
            for(int tx = startCol; tx < endCol; tx++)
            {
                if(tx < 0)
                    continue;
                if(tx >= columns)
                    break;
                byte attr = flags[gy + tx];
                int x = startX + (tx - startCol) * tileWidth;
                x += marginX;
                int y = startY + (ty - startRow) * tileHeight;
                y += marginY;
                g.setColor(0xffff0000);
                g.drawString(String.valueOf(attr), x + (tileWidth >> 1), y + (tileHeight >> 1), 3);
            }

        }

    }

    /**
     * Costs: 2 for a cell outside the map or with attribute 1 or 127, 4 for a cell flagged 1, and
     * 1 otherwise. An outside cell costs the same as a blocking one.
     */
    public final int getMoveCost(int offsetX, int offsetY)
    {
        int tx = offsetY / tileHeight * columns;
        offsetX /= tileWidth;
        int v = 0;
        int col = tx + offsetX;
        if(col < 0 || col >= tileIndices.length)
            return 2;
        byte attr = attributes[col];
        byte flag = flags[col];
        if(attr == 1 || attr == 127)
            v = 2;
        else
        if(flag == 1)
            v = 4;
        else
            v = 1;
        return v;
    }

    protected final short[] getTileTable()
    {
        return tileTable;
    }

    public final void updateScroll(int targetX, int targetY)
    {
        int w;
        int h;
        int x0;
        // Unlike clampToView, the whole clip rectangle is used here as the scroll limit.
        int y0 = x0 = 0;
        if(clipRect != null)
        {
            x0 = clipRect.x;
            y0 = clipRect.y;
            w = clipRect.width;
            h = clipRect.height;
        } else
        {
            w = pixelWidth;
            h = pixelHeight;
        }
        // The previous offset is saved before any movement, so prev and current differ by exactly
        // this frame's step.
        prevOffsetX = offsetX;
        prevOffsetY = offsetY;
        if(scrollAmount > 0 || scrollIncrement > 0)
        {
            // paintCount paces the scroll. Every scrollInterval frames the amount grows by
            // scrollIncrement, and every moveInterval frames the offset moves by the amount. The >
            // 0 checks also keep the modulo from dividing by zero. With moveInterval 2 and amount
            // 3, direction 3 moves offsetX by 3 every second frame.
            int time = ScriptSystem.getInstance().paintCount;
            switch(scrollDirection)
            {
            // Direction 3 scrolls toward larger x, 2 toward smaller x, 0 toward smaller y and 1
            // toward larger y. Each stops once the offset reaches the clip or map edge. The moved
            // offset is then converted to a view centre and passed through clampToView, so it
            // cannot overshoot.
            case 3:
                if(offsetX < x0 + w - viewWidth)
                {
                    if(scrollInterval > 0 && time % scrollInterval == 0)
                        scrollAmount += scrollIncrement;
                    if(moveInterval > 0 && time % moveInterval == 0)
                    {
                        offsetX += scrollAmount;
                        clampToView(offsetX - x0 + halfViewWidth, -1);
                    }
                }
                break;

            case 0:
                if(offsetY > y0)
                {
                    if(scrollInterval > 0 && time % scrollInterval == 0)
                        scrollAmount += scrollIncrement;
                    if(moveInterval > 0 && time % moveInterval == 0)
                    {
                        offsetY -= scrollAmount;
                        clampToView(-1, offsetY - y0 + halfViewHeight);
                    }
                }
                break;

            case 2:
                if(offsetX > x0)
                {
                    if(scrollInterval > 0 && time % scrollInterval == 0)
                        scrollAmount += scrollIncrement;
                    if(moveInterval > 0 && time % moveInterval == 0)
                    {
                        offsetX -= scrollAmount;
                        clampToView(offsetX - x0 + halfViewWidth, -1);
                    }
                }
                break;

            case 1:
                if(offsetY < y0 + h - viewHeight)
                {
                    if(scrollInterval > 0 && time % scrollInterval == 0)
                        scrollAmount += scrollIncrement;
                    if(moveInterval > 0 && time % moveInterval == 0)
                    {
                        offsetY += scrollAmount;
                        clampToView(-1, offsetY - y0 + halfViewHeight);
                    }
                }
                break;
            }
        } else
        {
            // When no scroll is active, the view follows the target that was given.
            clampToView(targetX, targetY);
        }
    }

    protected final AnimationTrack[] getObjects()
    {
        return objects;
    }

    public final AnimatedSprite[] getSprites()
    {
        return sprites;
    }

    public final Rect getClipRect()
    {
        return clipRect;
    }

    public final Rect getCullRect()
    {
        return cullRect;
    }

    public final Rect[] getTileRects()
    {
        return tileRects;
    }

    public final short[][] getFrameTable()
    {
        return frameTable;
    }

    public final short getTileWidth()
    {
        return tileWidth;
    }

    public final short getTileHeight()
    {
        return tileHeight;
    }

    public final short getColumns()
    {
        return columns;
    }

    public final short getRows()
    {
        return rows;
    }

    /**
     * The static camera state survives this call. The image sets are left to TileMapLoader, which
     * frees them in unloadUnused and unloadAll. After this call, any tile query throws a
     * NullPointerException.
     */
    @Override
    public final void freeResources()
    {
        tileTable = null;
        attributes = null;
        flags = null;
        tileIndices = null;
        if(sprites != null)
        {
            for(int i = 0; i < sprites.length; i++)
                if(sprites[i] != null)
                {
                    sprites[i].freeResources();
                    sprites[i] = null;
                }

            sprites = null;
        }
        if(objects != null)
        {
            for(int i = 0; i < objects.length; i++)
                if(objects[i] != null)
                {
                    objects[i].freeResources();
                    objects[i] = null;
                }

            objects = null;
        }
        if(frameTable != null)
        {
            for(int i = 0; i < frameTable.length; i++)
                frameTable[i] = null;

            frameTable = null;
        }
        if(tileRects != null)
        {
            for(int i = 0; i < tileRects.length; i++)
                tileRects[i] = null;

            tileRects = null;
        }
        clipRect = null;
        cullRect = null;
        if(indexCache != null)
        {
            for(Iterator iter = indexCache.entrySet().iterator(); iter.hasNext();)
            {
                Map.Entry entry = (Map.Entry)iter.next();
                List ls = (List)entry.getValue();
                ls.clear();
            }

            indexCache.clear();
            indexCache = null;
        }
    }

    public final int getPixelWidth()
    {
        return pixelWidth;
    }

    public final int getPixelHeight()
    {
        return pixelHeight;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to the type variable is erased, so the checked exception escapes undeclared.
        // The RuntimeException return type lets callers write throw sneakyThrow(t).
        throw (T)thrown;
    }

    /**
     * Top-left of the view in map pixels. It is static, so it is shared by all maps.
     */
    private static int offsetX = 0;

    private static int prevOffsetX = 0;

    private static int offsetY = 0;

    private static int prevOffsetY = 0;

    private static int viewWidth = 0;

    private static int viewHeight = 0;

    private static int halfViewWidth = 0;

    private static int halfViewHeight = 0;

    private static int tilesAcross = 0;

    private static int tilesDown = 0;

    private short columns;

    private short rows;

    /**
     * -1 after setViewport; 0 to 3 select a direction in updateScroll.
     */
    private static byte scrollDirection;

    private static short scrollAmount = 0;

    private static short moveInterval;

    private static short scrollIncrement;

    private static short scrollInterval;

    /**
     * Stored as double so that moveTargetX and moveTargetY can accumulate fractional steps.
     */
    private static double targetX = 0;

    private static double targetY = 0;

    private static short lockCount = 0;

    private static short resetFlag = 0;

    /**
     * One frame list per grid region, read at the end of readFrom; null when the grid is 1x1.
     */
    private short[][] frameTable;

    private Rect tileRects[];

    private ImageSet tileImages[];

    private short tileTable[];

    /**
     * Row-major, one entry per cell; each value indexes a triple in tileTable.
     */
    private short tileIndices[];

    private int pixelWidth;

    private int pixelHeight;

    private byte attributes[];

    private byte flags[];

    /**
     * startRow, startCol, endRow and endCol form the cell window that render leaves for
     * renderDebug.
     */
    private int startRow;

    private int startCol;

    private int endRow;

    private int endCol;

    /**
     * Centring margin, non-zero only when the map is narrower than the view.
     */
    private static int marginX = 0;

    private static int marginY = 0;

    private Rect clipRect;

    private Rect cullRect;

    private short flagsLow;

    private short flagsHigh;

    private static Texture cachedTexture = null;

    private static Graphics cachedGraphics = null;

    private short tileWidth;

    private short tileHeight;

    private AnimationTrack objects[];

    private AnimatedSprite sprites[];

    private short spacingX;

    private short spacingY;

    /**
     * Lists of cell indices keyed by attribute value, cleared in freeResources.
     */
    private HashMap indexCache;

    private int version;




}
