/*
 * Reads three operand descriptors (slot, type, index), an assignment code and an operator code
 * from a stream, then combines the second and third operands with Collision.calculate and writes
 * the result into the first operand through MathUtil.applyVariableChange. load must run before
 * bind, because bind passes the loaded slots and types to resolveScopedEntity and keeps the
 * references that execute later maps to clones. A null reference means the executing entity itself
 * is used for that operand. When any resolved operand is a GroupActor, the computation runs once
 * per child of the executing entity, with children paired by index.
 */
package com.fennorix.engine.command;

import java.io.DataInputStream;
import java.util.List;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.operation.MathUtil;

public class ComputedEffectAction extends BaseEffect {
   /**
    * Slot, type and index describe the operand being written; the second and third groups describe
    * the two source operands in the same layout.
    */
   private short firstSlot;
   private byte firstType;
   private AnimatedEntity firstRef;
   private short firstIndex;
   /**
    * assignOp goes to applyVariableChange to say how the result is applied, while operator goes to
    * Collision.calculate to say how the two sources are combined.
    */
   private byte assignOp;
   private byte operator;
   private short secondSlot;
   private byte secondType;
   private AnimatedEntity secondRef;
   private short secondIndex;
   private short thirdSlot;
   private byte thirdType;
   private AnimatedEntity thirdRef;
   private short thirdIndex;

   /**
    * Both source values come from the inherited readValue. For first-operand types 3, 4, 6 and 7,
    * applyVariableChange receives null instead of the target entity; every other type passes the
    * target.
    */
   private void applyTo(AnimatedEntity target, AnimatedEntity left, AnimatedEntity right) {
      int leftValue = this.readValue(left, this.secondType, this.secondIndex);
      int rightValue = this.readValue(right, this.thirdType, this.thirdIndex);
      int result = Collision.calculate(leftValue, this.operator, rightValue);
      if(this.firstType != 3 && this.firstType != 4 && this.firstType != 6 && this.firstType != 7) {
         MathUtil.applyVariableChange(target, this.firstType, this.firstIndex, result, this.assignOp);
      } else {
         MathUtil.applyVariableChange(null, this.firstType, this.firstIndex, result, this.assignOp);
      }

   }

   @Override
   public final void bind(AnimatedEntity entity) {
      super.bind(entity);
      // The references are resolved once here, so execute only maps each stored reference to a
      // clone. A null result makes execute fall back to the executing entity.
      this.firstRef = this.resolveScopedEntity(entity, this.firstSlot, this.firstType);
      this.secondRef = this.resolveScopedEntity(entity, this.secondSlot, this.secondType);
      this.thirdRef = this.resolveScopedEntity(entity, this.thirdSlot, this.thirdType);
   }

   @Override
   public final void load(DataInputStream stream) {
      try {
         // Stream order is first slot, type, index and assign code; then second slot, type, index
         // and operator code; then third slot, type and index. The operator comes after the second
         // index and not in field order, and reading out of order would shift every later field.
         this.firstSlot = stream.readShort();
         this.firstType = stream.readByte();
         this.firstIndex = stream.readShort();
         this.assignOp = stream.readByte();
         this.secondSlot = stream.readShort();
         this.secondType = stream.readByte();
         this.secondIndex = stream.readShort();
         this.operator = stream.readByte();
         this.thirdSlot = stream.readShort();
         this.thirdType = stream.readByte();
         this.thirdIndex = stream.readShort();
      } catch (Throwable error) {
         // Any read failure, including a stream that ends early, is rethrown unchecked so load can
         // keep the overridden signature.
         throw rethrow(error);
      }

   }

   @Override
   public final int execute(AnimatedEntity entity) {
      AnimatedEntity target;
      if(this.firstRef == null) {
         target = entity;
      } else {
         // The bound reference is passed through resolveClone on the executing entity to get the
         // instance used for this run.
         target = entity.resolveClone(this.firstRef);
      }

      AnimatedEntity left;
      if(this.secondRef == null) {
         left = entity;
      } else {
         left = entity.resolveClone(this.secondRef);
      }

      AnimatedEntity right;
      if(this.thirdRef == null) {
         right = entity;
      } else {
         right = entity.resolveClone(this.thirdRef);
      }

      List targetChildren;
      List leftChildren;
      List rightChildren;
      if(target instanceof GroupActor) {
         // The children list is taken from the executing entity, not from target itself.
         targetChildren = entity.getChildren();
      } else {
         targetChildren = null;
      }

      if(left instanceof GroupActor) {
         leftChildren = entity.getChildren();
      } else {
         leftChildren = null;
      }

      if(right instanceof GroupActor) {
         rightChildren = entity.getChildren();
      } else {
         rightChildren = null;
      }

      // With no group operand the effect runs once; otherwise it runs getChildCount times, and any
      // operand that is not a group is reused for every child. For example, a group target with 3
      // children and plain left and right operands gives three applyTo calls, each writing to
      // child i from the same two sources.
      if(targetChildren == null && leftChildren == null && rightChildren == null) {
         this.applyTo(target, left, right);
      } else {
         int count = entity.getChildCount();

         for(int i = 0; i < count; ++i) {
            AnimatedEntity childTarget = targetChildren != null?(AnimatedEntity)targetChildren.get(i):target;
            AnimatedEntity childLeft = leftChildren != null?(AnimatedEntity)leftChildren.get(i):left;
            AnimatedEntity childRight = rightChildren != null?(AnimatedEntity)rightChildren.get(i):right;
            this.applyTo(childTarget, childLeft, childRight);
         }
      }

      // Returns 0 on both paths; the value never carries the computed result.
      return 0;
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
