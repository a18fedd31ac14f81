/*
 * Keeps one shared array of image sets, sized in attach, and loads maps by number. For each new
 * map it collects the image indices the map needs, frees every other slot and loads only the slots
 * that are still empty. attach must run before loadMap, because loadMap indexes the array. dispose
 * frees every slot and the TileMap static texture.
 */
package com.fennorix.engine.sprite;

import com.fennorix.engine.image.ImageFrame;
import com.fennorix.engine.image.ImageSet;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public final class TileMapLoader extends ResourceLoader
{

    public TileMapLoader()
    {
    }

    /**
     * Collects the frame column of the tile table (skipping -1) plus the image index of every part
     * in every track group, without duplicates. The (int) casts box to Integer, so contains
     * compares equal to the stored Integers.
     */
    private static List collectTileIds(TileMap tileMap)
    {
        List ls = new ArrayList();
        short ti[] = tileMap.getTileTable();
        int count = ti.length / 3;
        for(int i = 0; i < count; i++)
        {
            short index = ti[i * 3];
            if(index != -1 && !ls.contains((int)index))
                ls.add(Integer.valueOf(index));
        }

        AnimationTrack objects[] = tileMap.getObjects();
        for(int i = 0; i < objects.length; i++)
        {
            SpritePartGroup sprites[] = objects[i].getGroups();
            for(int j = 0; j < sprites.length; j++)
            {
                ImageFrame parts[] = sprites[j].getParts();
                for(int k = 0; k < parts.length; k++)
                {
                    short index2 = parts[k].getImageIndex();
                    if(!ls.contains((int)index2))
                        ls.add(Integer.valueOf(index2));
                }

            }

        }

        return ls;
    }

    private static void unloadUnused(ImageSet images[], List newTiles)
    {
        // contains(i) boxes to Integer, matching the list built by collectTileIds.
        for(int i = 0; i < images.length; i++)
            if(images[i] != null && !newTiles.contains(i))
            {
                images[i].freeResources();
                images[i] = null;
            }

    }

    public final TileMap loadMap(int id)
    {
        TileMap tileMap = new TileMap(tileImages);
        // The path is built from the number, so id 7 reads "map/7.map".
        tileMap.loadMap((new StringBuilder()).append("map/").append(id).append(".map").toString());
        List tileIds = collectTileIds(tileMap);
        unloadUnused(tileImages, tileIds);
        int size = tileIds.size();
        for(int i = 0; i < size; i++)
        {
            int index = ((Integer)tileIds.get(i)).intValue();
            if(tileImages[index] == null)
                tileImages[index] = ImageSet.load("map/", (new StringBuilder()).append(index).append(".m").toString());
        }

        tileIds.clear();
        return tileMap;
    }

    public final void unloadAll()
    {
        for(int i = 0; i < tileImages.length; i++)
            if(tileImages[i] != null)
            {
                tileImages[i].freeResources();
                tileImages[i] = null;
            }

    }

    @Override
    public final void attach(GameEngine engine)
    {
        try
        {
            DataInputStream is = new DataInputStream(AppPaths.open("map/map.bin"));
            // The first short sizes the image array; the second is read and ignored. If reading
            // fails, the array keeps its old value, and publish still runs.
            short mapCount = is.readShort();
            is.readShort();
            is.close();
            tileImages = new ImageSet[mapCount];
        }
        catch(Exception ex)
        {
            System.out.println((new StringBuilder()).append("map/map.bin").append(" load failed!").toString());
        }
        super.publish(this);
    }

    @Override
    public final void receive(Object argument)
    {
    }

    @Override
    public final void dispose()
    {
        unloadAll();
        tileImages = null;
        TileMap.clearCache();
    }

    private ImageSet tileImages[];
}
