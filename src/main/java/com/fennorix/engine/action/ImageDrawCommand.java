/*
 * Evaluates a small assignment expression and returns 0. A source value and an operand value are
 * each resolved from a sprite id, a kind and an index, then combined by Collision.calculate using
 * an operator byte. MathUtil.applyVariableChange then applies the result to a target chosen by
 * targetKind and targetIndex, using the assignment operator assignOp. The sprite passed to it
 * depends on the target kind.
 */
package com.fennorix.engine.action;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.ScriptContext;

import java.io.DataInputStream;

public class ImageDrawCommand extends Conduct {
   private short actorId;
   private byte targetKind;
   private short targetIndex;
   private byte assignOp;
   private short sourceId;
   private byte sourceKind;
   private short sourceIndex;
   private byte operator;
   private short operandId;
   private byte operandKind;
   private short operandIndex;

   @Override
   public final byte execute(ScriptContext context) {
      AnimationScene scene = ((AnimatedEntity)context).getScene();
      // Both values are resolved before anything is written, so a target that is also the source
      // or operand contributes its old value.
      int value = resolveValue(scene, this.sourceId, this.sourceKind, this.sourceIndex);
      int operand = resolveValue(scene, this.operandId, this.operandKind, this.operandIndex);
      value = Collision.calculate(value, this.operator, operand);
      // Types 3 and 4 do not target a sprite.
      if (this.targetKind != 3 && this.targetKind != 4) {
         // For any other kind the sprite looked up by actorId is passed as found, with no null
         // check here.
         MathUtil.applyVariableChange(scene.getSprite(this.actorId), this.targetKind, this.targetIndex, value, this.assignOp);
      } else {
         // actorId is not used for these kinds; applyVariableChange gets null and works from
         // targetKind and targetIndex alone.
         MathUtil.applyVariableChange(null, this.targetKind, this.targetIndex, value, this.assignOp);
      }

      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // The record is 17 bytes: three groups of short id, byte kind and short index, with
         // assignOp after the target group and operator after the source group.
         this.actorId = stream.readShort();
         this.targetKind = stream.readByte();
         this.targetIndex = stream.readShort();
         this.assignOp = stream.readByte();
         this.sourceId = stream.readShort();
         this.sourceKind = stream.readByte();
         this.sourceIndex = stream.readShort();
         this.operator = stream.readByte();
         this.operandId = stream.readShort();
         this.operandKind = stream.readByte();
         this.operandIndex = stream.readShort();
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public String toString() {
      return super.toString();
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
