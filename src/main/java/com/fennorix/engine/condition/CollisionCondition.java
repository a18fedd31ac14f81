/*
 * Tests a rectangle or position of one entity against a rectangle of a second entity, the view,
 * the map's cull rectangle or the map bounds. It reports whether that test's result equals the
 * loaded expected flag. firstType 1 to 5 picks the first entity's rectangle; any other value
 * leaves none, and the first entity's position is tested instead. mode 0, 1, 2, 6 and 7 pick a
 * rectangle of the second entity, 3 the view area, 4 the cull rectangle and 5 the whole map. bind
 * resolves both references after load; evaluate maps them to clones, falls back to the executing
 * entity for null references, and for groups tests only the first child.
 */
package com.fennorix.engine.condition;

import java.io.DataInputStream;
import java.util.List;

import com.fennorix.base.util.Collision;
import com.fennorix.base.geom.shape.Rect;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;

public class CollisionCondition extends Condition {
   private AnimatedEntity firstTarget;
   private AnimatedEntity secondTarget;
   private short firstRef;
   private short secondRef;
   private byte firstType;
   private byte mode;
   private boolean expected;

   /**
    * Returns true only when the chosen test's outcome equals expected. An unknown mode, or a
    * second-entity mode whose rectangle is null, returns false whatever expected holds.
    */
   private boolean checkOverlap(AnimatedEntity first, AnimatedEntity second) {
      Rect firstBox = null;
      switch(this.firstType) {
      case 1:
         firstBox = first.fillBounds();
         break;
      case 2:
         firstBox = first.getCollisionBox();
         break;
      case 3:
         firstBox = first.getHitBox();
         break;
      case 4:
         firstBox = first.getTileArea();
         break;
      case 5:
         firstBox = first.getSpriteBounds();
      }

      Rect secondBox = null;
      if(this.mode < 3 || this.mode == 6 || this.mode == 7) {
         switch(this.mode) {
         case 0:
            secondBox = second.fillBounds();
            break;
         case 1:
            secondBox = second.getCollisionBox();
            break;
         case 2:
            secondBox = second.getHitBox();
            break;
         case 6:
            secondBox = second.getTileArea();
            break;
         case 7:
            secondBox = second.getSpriteBounds();
         }

         if(secondBox != null) {
            if(firstBox == null) {
               // With no first rectangle, the first entity's position is tested as a point instead
               // of an intersection.
               if(secondBox.contains(first.getX(), first.getY()) == this.expected) {
                  return true;
               }
            } else if(secondBox.intersects(firstBox) == this.expected) {
               return true;
            }
         }
      } else {
         switch(this.mode) {
         case 3: {
            // The view origin in map coordinates is offset minus margin; for example, offset 320
            // and margin 16 gives 304.
            int viewX = TileMap.getOffsetX() - TileMap.getMarginX();
            int viewY = TileMap.getOffsetY() - TileMap.getMarginY();
            if(firstBox != null) {
               if(firstBox.overlaps(viewX, viewY, TileMap.getViewWidth(), TileMap.getViewHeight()) == this.expected) {
                  return true;
               }
            } else if(first.isPositionInRect(viewX, viewY, TileMap.getViewWidth(), TileMap.getViewHeight()) == this.expected) {
               return true;
            }
            break;
         }
         case 4:
            if(firstBox == null) {
               if(first.isInViewport() == this.expected) {
                  return true;
               }
            } else {
               TileMap map = first.getMap();
               int offsetX = TileMap.getOffsetX() - TileMap.getMarginX();
               int offsetY = TileMap.getOffsetY() - TileMap.getMarginY();
               // firstBox is shifted in place from map to view coordinates before it is compared
               // with the cull rectangle.
               firstBox.x -= offsetX;
               firstBox.y -= offsetY;
               Rect cullRect = map.getCullRect();
               if(cullRect.intersects(firstBox) == this.expected) {
                  return true;
               }
            }
            break;
         case 5:
            TileMap sceneMap = first.getMap();
            if(firstBox == null) {
               // With no first rectangle, the entity's position is tested against the map's pixel
               // size from origin 0,0.
               if(Collision.overlaps(first.getX(), first.getY(), 0, 0, sceneMap.getPixelWidth(), sceneMap.getPixelHeight()) == this.expected) {
                  return true;
               }
            } else if(firstBox.overlaps(0, 0, sceneMap.getPixelWidth(), sceneMap.getPixelHeight()) == this.expected) {
               return true;
            }
         }
      }

      return false;
   }

   @Override
   public final void bind(AnimatedEntity entity) {
      super.bind(entity);
      this.firstTarget = this.resolveTarget(entity, this.firstRef);
      this.secondTarget = this.resolveTarget(entity, this.secondRef);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is first reference, second reference, firstType byte, mode byte, then the
         // expected boolean.
         this.firstRef = stream.readShort();
         this.secondRef = stream.readShort();
         this.firstType = stream.readByte();
         this.mode = stream.readByte();
         this.expected = stream.readBoolean();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   public final boolean evaluate(AnimatedEntity entity) {
      AnimatedEntity first;
      if(this.firstTarget == null) {
         first = entity;
      } else {
         first = entity.resolveClone(this.firstTarget);
      }

      AnimatedEntity second;
      if(this.secondTarget == null) {
         second = entity;
      } else {
         second = entity.resolveClone(this.secondTarget);
      }

      List firstChildren;
      List secondChildren;
      if(first instanceof GroupActor) {
         // The children list comes from the executing entity, not from first or second.
         firstChildren = entity.getChildren();
      } else {
         firstChildren = null;
      }

      if(second instanceof GroupActor) {
         secondChildren = entity.getChildren();
      } else {
         secondChildren = null;
      }

      if(firstChildren == null && secondChildren == null) {
         return this.checkOverlap(first, second);
      } else if(entity.getChildCount() > 0) {
         first = firstChildren != null?(AnimatedEntity)firstChildren.get(0):first;
         second = secondChildren != null?(AnimatedEntity)secondChildren.get(0):second;
         return this.checkOverlap(first, second);
      } else {
         return false;
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
