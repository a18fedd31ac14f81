/*
 * Picks a random tile of one type and writes that tile's pixel center into two custom values of
 * the parent. bind collects the matching tile numbers once from the map. perform then chooses
 * among all of them (mode 1), or only among those whose top-left corner lies inside the TileMap
 * view bounds (mode 0). release drops both lists. Tile numbers are row-major: row * columns +
 * column.
 */
package com.fennorix.engine.command;

import com.fennorix.core.io.Loadable;
import com.fennorix.base.util.Collision;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.sprite.TileMap;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RandomPlaceAction extends SimpleEffect implements Loadable {

    private short xIndex, yIndex;
    private byte groupIndex, mode;
    /**
     * candidates is filled by bind and must exist before perform. availableCells is reused and
     * cleared on each mode-0 call.
     */
    private List candidates, availableCells;

    private void placeRandom(TileMap map, AnimatedEntity parent, List placements) {

        // With no tiles to pick from, the custom values keep their old contents.
        if (placements.isEmpty()) {
            return;
        }
        Integer num = (Integer) placements.get(Collision.randomIndex(placements.size()));

        // Here x holds the row and y the column: with 10 columns, tile 23 is row 2, column 3.
        int x = num / map.getColumns();
        int y = num - x * map.getColumns();

        // Đặt vào tâm ô được chọn.
        parent.customValues[this.xIndex] = y * map.getTileWidth() + (map.getTileWidth() >> 1);
        // Continuing with 16x16 tiles, the x slot gets 3 * 16 + 8 = 56 and the y slot gets 2 * 16
        // + 8 = 40.
        parent.customValues[this.yIndex] = x * map.getTileHeight() + (map.getTileHeight() >> 1);
    }

    @Override
    public final void bind(AnimatedEntity parent) {
        super.bind(parent);
        candidates = (this.target == null ? parent : this.target).getMap().findTilesOfType(groupIndex);
    }

    @Override
    public final void load(DataInputStream in) {
        try {
            this.targetRef = in.readShort();
            this.xIndex = in.readShort();
            this.yIndex = in.readShort();
            this.groupIndex = in.readByte();
            this.mode = in.readByte();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected final void perform(AnimatedEntity parent) {

        TileMap map = parent.getMap();

        // Any mode other than 0 or 1 leaves the position unchanged.
        switch (mode) {

            // Chỉ chọn các ô nằm trong vùng hiển thị.
            case 0x00: {

                if (availableCells == null) {
                    availableCells = new ArrayList();
                }
                availableCells.clear();

                for (Iterator iter = candidates.iterator(); iter.hasNext();) {
                    Integer currentCell = (Integer) iter.next();
                    int x = currentCell / map.getColumns();
                    // Inside this loop, y becomes the column's left pixel edge and x the row's top
                    // pixel edge.
                    int y = (currentCell - x * map.getColumns()) * map.getTileWidth();
                    x *= map.getTileHeight();

                    if (y >= TileMap.getOffsetX() && y <= TileMap.getMaxX()
                        && x >= TileMap.getOffsetY() && x <= TileMap.getMaxY()) {
                        availableCells.add(currentCell);
                    }
                }
                placeRandom(map, parent, availableCells);
            }
            break;

            // Chọn trong toàn bộ các ô.
            case 0x01:
                placeRandom(map, parent, candidates);
                break;
        }
    }

    @Override
    public final void release() {
        super.release();
        if (availableCells != null) {
            availableCells.clear();
            availableCells = null;
        }
        candidates = null;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    // Ném lại ngoại lệ của stream mà không cần khai báo throws.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
