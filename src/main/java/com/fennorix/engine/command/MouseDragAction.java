/*
 * Moves an entity from mouse input taken from ScriptSystem's buffer each time perform runs, in one
 * of two modes loaded from the stream. Mode 0 steers the entity toward the pointer position plus
 * the map offset in steps of the speed held in props[15]. It keeps the per-step delta in
 * lastMouseX and lastMouseY and the remaining count in dragSteps. Mode 1 moves the entity by the
 * pointer's change since the previous event. In both modes, event type 0 starts a drag, type 1
 * ends it, and type 2 acts only while dragging is set. The fields persist between calls, so state
 * carries from one event to the next.
 */
package com.fennorix.engine.command;

import java.io.DataInputStream;

import com.fennorix.core.io.Loadable;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.base.util.Collision;
import com.fennorix.engine.game.script.SimpleEffect;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.scene.ScriptSystem;

public class MouseDragAction extends SimpleEffect implements Loadable {
   /**
    * Only modes 0 and 1 are handled; any other value makes perform do nothing.
    */
   private byte mode;
   /**
    * In mode 0 these hold the per-step delta from projectX and projectY; in mode 1 they hold the
    * last pointer position before the map offset, so the two modes give these fields different
    * meanings.
    */
   private int lastMouseX;
   private int lastMouseY;
   private int dragSteps;
   private boolean dragging;

   // Moves the entity one step towards the drag target; false once no steps remain.
   private boolean advanceStep(AnimatedEntity entity) {
      if(this.dragSteps == 0) {
         return false;
      } else {
         --this.dragSteps;
         // props[7] and props[8] are the coordinates that mode 0 also reads back as the current
         // position.
         entity.props[7] = (short)(entity.props[7] + this.lastMouseX);
         entity.props[8] = (short)(entity.props[8] + this.lastMouseY);
         return true;
      }
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // targetRef is an inherited field and is read before the mode byte; the order must match
         // the stream.
         this.targetRef = stream.readShort();
         this.mode = stream.readByte();
      } catch (Throwable error) {
         throw rethrow(error);
      }

   }

   @Override
   protected final void perform(AnimatedEntity entity) {
      MouseEvent event = ScriptSystem.getInstance().getBuffer();
      if(event != null) {
         switch(this.mode) {
         case 0:
            // The pointer position is converted to map coordinates by adding the map offset, then
            // truncated to short.
            short targetX = (short)(TileMap.getOffsetX() + event.getX());
            short targetY = (short)(TileMap.getOffsetY() + event.getY());
            switch(event.getMouseType()) {
            case 0:
               this.dragging = true;
               // A new step plan is computed only when no steps remain; while steps are left, a
               // type-0 event just advances one step.
               if(!this.advanceStep(entity)) {
                  short currentX = entity.props[7];
                  short currentY = entity.props[8];
                  int dx = targetX - currentX;
                  int dy = targetY - currentY;
                  int angle = Collision.angle(dx, dy);
                  int distance = Collision.distance(dx, dy);
                  short speed = entity.props[15];
                  this.lastMouseX = Collision.projectX(speed, angle);
                  this.lastMouseY = Collision.projectY(speed, angle);
                  if(speed != 0) {
                     // This counts the whole steps that fit in the distance. For example, distance
                     // 25 at speed 4 gives 6 steps of 4, and the leftover is covered when a later
                     // type-2 event finds no steps and snaps to the target. Speed 0 skips the
                     // division and leaves no steps.
                     this.dragSteps = distance / speed;
                  } else {
                     this.dragSteps = 0;
                  }
               }
               break;
            case 1:
               this.dragSteps = 0;
               this.dragging = false;
               break;
            case 2:
               // While dragging, each type-2 event first spends a step; once the steps run out,
               // the entity is placed exactly on the current pointer target.
               if(this.dragging && !this.advanceStep(entity)) {
                  entity.props[7] = targetX;
                  entity.props[8] = targetY;
               }
            }
            break;
         case 1:
            switch(event.getMouseType()) {
            case 0:
               this.lastMouseX = event.getX();
               this.lastMouseY = event.getY();
               this.dragging = true;
               break;
            case 1:
               this.dragging = false;
               break;
            case 2:
               if(this.dragging) {
                  // The delta from the previous event is added and then the stored position is
                  // updated, so each movement is applied once. For example, a last x of 100 and a
                  // current x of 104 moves the entity 4 to the right.
                  int deltaX = event.getX() - this.lastMouseX;
                  int deltaY = event.getY() - this.lastMouseY;
                  entity.props[7] = (short)(deltaX + entity.props[7]);
                  entity.props[8] = (short)(deltaY + entity.props[8]);
                  this.lastMouseX = event.getX();
                  this.lastMouseY = event.getY();
               }
            }
         }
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
