/*
 * Tests whether an entity value, adjusted by an operator, compares correctly with a right-hand
 * value. The left side reads the tested entity at (leftKind, leftIndex) and combines it through
 * Collision.calculate with a constant or another entity's value. The right side is a constant or
 * another entity's value. Collision.compare applies the comparison code. load decides which
 * operands are variables, bind resolves their entities, and matches reads all values at test time.
 */
package com.fennorix.engine.command;

import com.fennorix.base.util.Collision;
import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.actor.AnimatedEntity;
import java.io.DataInputStream;
import java.io.IOException;

public final class VariableCondition extends SubCondition {
   public VariableCondition(ConditionalCommand owner, BaseEffect command) {
      super(owner, command);
   }

   @Override
   public final void bind(AnimatedEntity caller) {
      if (this.leftIsVar) {
         // Only the entity is fixed at bind time. Its value is read again on every matches call.
         this.leftVarRef = this.command.resolveScopedEntity(caller, this.leftVarIndex, this.leftVarKind);
      }

      if (this.rightIsVar) {
         this.rightVarRef = this.command.resolveScopedEntity(caller, this.rightVarIndex, this.rightVarKind);
      }

   }

   @Override
   public final void load(DataInputStream in) {
      try {
         this.leftKind = in.readByte();
         this.leftIndex = in.readShort();
         this.comparison = in.readByte();
         this.leftOperator = in.readByte();
         this.leftIsVar = in.readBoolean();
         // Each side's flag selects which fields follow in the record: a variable operand adds an
         // index, a kind and a slot, and a constant operand adds one int.
         if (this.leftIsVar) {
            this.leftVarIndex = in.readShort();
            this.leftVarKind = in.readByte();
            this.leftVarSlot = in.readShort();
         } else {
            this.leftConst = in.readInt();
         }

         this.rightIsVar = in.readBoolean();
         if (this.rightIsVar) {
            this.rightVarIndex = in.readShort();
            this.rightVarKind = in.readByte();
            this.rightVarSlot = in.readShort();
         } else {
            this.rightConst = in.readInt();
         }
      } catch (IOException ex) {
         throw rethrow(ex);
      }
   }

   @Override
   public final boolean matches(AnimatedEntity caller) {
      // The left value comes from the entity being tested. In ConditionalCommand that is each
      // candidate sprite, not the entity passed to bind.
      int leftVal = this.command.readValue(caller, this.leftKind, this.leftIndex);
      // A variable right side reads from the entity resolved in bind. Otherwise the loaded
      // constant is used.
      int rightVal = this.rightIsVar ? this.command.readValue(this.rightVarRef, this.rightVarKind, this.rightVarSlot) : this.rightConst;
      int mod;
      if (this.leftIsVar) {
         int extraVal = this.command.readValue(this.leftVarRef, this.leftVarKind, this.leftVarSlot);
         mod = Collision.calculate(leftVal, this.leftOperator, extraVal);
      } else {
         mod = Collision.calculate(leftVal, this.leftOperator, this.leftConst);
      }

      // The comparison is applied to the operator-adjusted left value, not to the raw leftVal.
      return Collision.compare(mod, this.comparison, rightVal);
   }

   @Override
   public final String toString() {
      return super.toString();
   }

   // Rethrows the checked exception unchanged, without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   public byte leftKind;
   public short leftIndex;
   public byte comparison;
   public byte leftOperator;
   public boolean leftIsVar;
   public short leftVarIndex;
   public byte leftVarKind;
   public short leftVarSlot;
   public int leftConst;
   public boolean rightIsVar;
   public short rightVarIndex;
   public byte rightVarKind;
   public short rightVarSlot;
   public int rightConst;
   /**
    * Stays null until bind runs with leftIsVar set. It is the entity handed to readValue for the
    * left operand.
    */
   private AnimatedEntity leftVarRef;
   private AnimatedEntity rightVarRef;
}
