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
   private byte targetType;
   private short targetX;
   private byte mode;
   private short xRef;
   private byte xRefType;
   private short xOffset;
   private byte yRefType;
   private short yRef;
   private byte yRefMode;
   private short yOffset;

   @Override
   public final byte execute(ScriptContext context) {
      AnimationScene scene = ((AnimatedEntity)context).getScene();
      int value = resolveValue(scene, this.xRef, this.xRefType, this.xOffset);
      int operand = resolveValue(scene, this.yRef, this.yRefMode, this.yOffset);
      value = Collision.calculate(value, this.yRefType, operand);
      // Types 3 and 4 do not target a sprite.
      if (this.targetType != 3 && this.targetType != 4) {
         MathUtil.applyVariableChange(scene.getSprite(this.actorId), this.targetType, this.targetX, value, this.mode);
      } else {
         MathUtil.applyVariableChange(null, this.targetType, this.targetX, value, this.mode);
      }

      return 0;
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         this.actorId = stream.readShort();
         this.targetType = stream.readByte();
         this.targetX = stream.readShort();
         this.mode = stream.readByte();
         this.xRef = stream.readShort();
         this.xRefType = stream.readByte();
         this.xOffset = stream.readShort();
         this.yRefType = stream.readByte();
         this.yRef = stream.readShort();
         this.yRefMode = stream.readByte();
         this.yOffset = stream.readShort();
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
