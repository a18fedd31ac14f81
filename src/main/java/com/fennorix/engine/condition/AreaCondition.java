/*
 * Checks map data around a target entity. In modes 0 and 1, every tile in a rectangle offset from
 * the entity's own tile must pass Collision.compare against the loaded comparison and operand.
 * Mode 2 instead compares the flag of AnimatedEntity's shared rectangle. load fills the fields in
 * fixed stream order after the inherited targetId, and matches reads them.
 */
package com.fennorix.engine.condition;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.world.logic.TargetCondition;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.actor.AnimatedEntity;

import java.io.DataInputStream;

public class AreaCondition extends TargetCondition {

	/**
	 * The four corner values are tile offsets from the entity's current tile, not absolute tile
	 * indices.
	 */
	private short x1Index;
	private short y1Index;
	private short x2Index;
	private short y2Index;
	/**
	 * Modes 0 and 1 scan the rectangle with resolver type 2 or 4 respectively, mode 2 tests the
	 * shared rectangle flag, and any other value fails.
	 */
	private byte mode;
	private byte comparison;
	private byte operand;

	public AreaCondition() {
	}

	@Override
	public final void load(DataInputStream stream) {
	    try {
	        this.targetId = stream.readShort();
	        this.x1Index = stream.readShort();
	        this.y1Index = stream.readShort();
	        this.x2Index = stream.readShort();
	        this.y2Index = stream.readShort();
	        this.mode = stream.readByte();
	        this.comparison = stream.readByte();
	        this.operand = stream.readByte();
	    }
	    catch (Throwable e) {
	        throw this.sneakyThrow(e);
	    }
	}

	@Override
	protected final boolean matches(AnimatedEntity entity) {
	    boolean passed;
	    TileMap map = entity.getMap();
	    
	    switch (this.mode) {
	    case 0:
	    case 1: {
	        // every tile in the rectangle, relative to the entity's tile, must pass
	        boolean sample = false;
	        int tileW = map.getTileWidth();
	        int tileH = map.getTileHeight();
	        // The pixel position is divided down to a tile index. For example, x 70 with 16-pixel
	        // tiles gives column 4, so offsets -1 and 1 scan columns 3 to 5.
	        int baseTileX = entity.getX() / tileW;
	        int baseTileY = entity.getY() / tileH;
	        int startX = baseTileX + this.x1Index;
	        int startY = baseTileY + this.y1Index;
	        int endX = baseTileX + this.x2Index;
	        int endY = baseTileY + this.y2Index;
	        byte resolverType = (byte)(this.mode == 0 ? 2 : 4);
	        // Taking min and max of the corners lets reversed offsets describe the same rectangle,
	        // and guarantees the loops visit at least one tile.
	        int minX = Math.min(startX, endX);
	        int maxX = Math.max(startX, endX);
	        int minY = Math.min(startY, endY);
	        int maxY = Math.max(startY, endY);
	        int col = minX;
	        while (col <= maxX) {
	            int row = minY;
	            while (row <= maxY) {
	                int value = map.getRawValue(resolverType, col, row);
	                sample = Collision.compare(value, this.comparison, this.operand);
	                // The scan stops at the first tile that fails. If the loops finish, sample
	                // holds the last tile's result, which is then true.
	                if (!sample) {
	                    return false;
	                }
	                ++row;
	            }
	            ++col;
	        }
	        passed = sample;
	        break;
	    }
	    case 2: {
	        // This reads a value shared by all entities, so the result does not depend on the
	        // target's position.
	        int sharedValue = AnimatedEntity.sharedRect().getFlag();
	        passed = Collision.compare(sharedValue, this.comparison, this.operand);
	        break;
	    }
	    default: {
	        passed = false;
	    }
	    }
	    return passed;
	}

	@Override
	public String toString() {
		return (super.toString());
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
