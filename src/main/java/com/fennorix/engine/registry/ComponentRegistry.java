/*
 * Turns numeric type codes into new condition and effect objects. A code is an index into one of
 * two class tables, and the class at that slot is built reflectively with its no-argument
 * constructor. createComponent reads the condition table and returns the world.logic Condition
 * type; createEffect reads the effect table and returns BaseEffect. Construction failures are
 * printed and come back as null rather than thrown. release drops both tables, so it must come
 * after the last create call.
 */
package com.fennorix.engine.registry;

import com.fennorix.engine.game.effect.BaseEffect;
import com.fennorix.engine.world.logic.Condition;
import com.fennorix.engine.core.component.ComponentSource;
import com.fennorix.engine.command.AreaEffectAction;
import com.fennorix.engine.command.ApplyValueCommand;
import com.fennorix.engine.command.ChangeStateCommand;
import com.fennorix.engine.command.ComputeAndSetCommand;
import com.fennorix.engine.command.ComputedEffectAction;
import com.fennorix.engine.command.ConditionalCommand;
import com.fennorix.engine.command.ConditionalEffect;
import com.fennorix.engine.command.ConditionalMoveAction;
import com.fennorix.engine.command.DirectionEffect;
import com.fennorix.engine.command.FlagAction;
import com.fennorix.engine.command.GiveItemAction;
import com.fennorix.engine.command.HeroStateAction;
import com.fennorix.engine.command.MouseDragAction;
import com.fennorix.engine.command.ModifyStatAction;
import com.fennorix.engine.command.PositionEffect;
import com.fennorix.engine.command.PropertyEffect;
import com.fennorix.engine.command.RandomPlaceAction;
import com.fennorix.engine.command.RefreshCommand;
import com.fennorix.engine.command.RemoveAction;
import com.fennorix.engine.command.ReplaceMlgCommand;
import com.fennorix.engine.command.ResetEffect;
import com.fennorix.engine.command.ScriptAction;
import com.fennorix.engine.command.SceneAction;
import com.fennorix.engine.command.SetAnimationCommand;
import com.fennorix.engine.command.SetCounterCommand;
import com.fennorix.engine.command.SetCurrentVariableCommand;
import com.fennorix.engine.command.SetFlagCommand;
import com.fennorix.engine.command.SetFpsCommand;
import com.fennorix.engine.command.SetIdCommand;
import com.fennorix.engine.command.SetPairCommand;
import com.fennorix.engine.command.SetPositionCommand;
import com.fennorix.engine.command.SetPropertyCommand;
import com.fennorix.engine.command.SetTargetAction;
import com.fennorix.engine.command.SetVariableCommand;
import com.fennorix.engine.command.ShowDialogCommand;
import com.fennorix.engine.command.ShowTextCommand;
import com.fennorix.engine.command.SkillAction;
import com.fennorix.engine.command.SoundAction;
import com.fennorix.engine.command.SpawnAction;
import com.fennorix.engine.command.SpriteEffect;
import com.fennorix.engine.command.SpriteEffectAction;
import com.fennorix.engine.command.StatAction;
import com.fennorix.engine.command.StatBoostAction;
import com.fennorix.engine.command.TargetEffect;
import com.fennorix.engine.command.TipAction;
import com.fennorix.engine.command.TriggerEffectAction;
import com.fennorix.engine.command.ValueEffect;
import com.fennorix.engine.condition.AngleRangeCondition;
import com.fennorix.engine.condition.AreaCondition;
import com.fennorix.engine.condition.BitmaskCondition;
import com.fennorix.engine.condition.CollisionCondition;
import com.fennorix.engine.condition.ControlStateCondition;
import com.fennorix.engine.condition.DistanceCondition;
import com.fennorix.engine.condition.EntityValueCondition;
import com.fennorix.engine.condition.FlagBitCondition;
import com.fennorix.engine.condition.FlagStateCondition;
import com.fennorix.engine.condition.IndexedValueCondition;
import com.fennorix.engine.condition.StatValueCondition;
import com.fennorix.engine.condition.ItemCondition;
import com.fennorix.engine.condition.KindIndexCondition;
import com.fennorix.engine.condition.ModeCondition;
import com.fennorix.engine.condition.MouseCursorCondition;
import com.fennorix.engine.condition.PlayerStateCondition;
import com.fennorix.engine.condition.PointCondition;
import com.fennorix.engine.condition.RangeCondition;
import com.fennorix.engine.condition.SessionValueCondition;
import com.fennorix.engine.condition.SlotValueCondition;
import com.fennorix.engine.condition.StateCondition;
import com.fennorix.engine.condition.StateFlagCondition;
import com.fennorix.engine.condition.ThreePointCondition;
import com.fennorix.engine.condition.TwoPointCondition;
import com.fennorix.engine.condition.ValueCondition;
import com.fennorix.engine.condition.ValueRangeCondition;

public final class ComponentRegistry
  implements ComponentSource
{
  /**
   * Condition table where each class's position is its type code. Reordering or inserting entries
   * changes what every stored code builds, while appending keeps old codes valid. It has 26
   * entries, codes 0 to 25; for example code 3 builds ValueCondition and code 25 builds
   * PlayerStateCondition.
   */
  private Class[] selectorClasses = { KindIndexCondition.class, SlotValueCondition.class, FlagBitCondition.class, ValueCondition.class, IndexedValueCondition.class, StateCondition.class, FlagStateCondition.class, CollisionCondition.class, BitmaskCondition.class, TwoPointCondition.class, ThreePointCondition.class, RangeCondition.class, ItemCondition.class, StateFlagCondition.class, AreaCondition.class, DistanceCondition.class, ControlStateCondition.class, PointCondition.class, MouseCursorCondition.class, ModeCondition.class, StatValueCondition.class, AngleRangeCondition.class, EntityValueCondition.class, SessionValueCondition.class, ValueRangeCondition.class, PlayerStateCondition.class };
  
  /**
   * Effect table under the same position-as-code rule, with 47 entries, codes 0 to 46; for example
   * code 20 builds ShowDialogCommand and code 46 builds SetCurrentVariableCommand.
   */
  private Class[] targetClasses = {ValueEffect.class, ChangeStateCommand.class, StatAction.class, FlagAction.class, ModifyStatAction.class, SetPropertyCommand.class, SpawnAction.class, SetFlagCommand.class, StatBoostAction.class, ComputedEffectAction.class, ConditionalEffect.class, RefreshCommand.class, ConditionalCommand.class, ApplyValueCommand.class, SetPositionCommand.class, SetPairCommand.class, ResetEffect.class, TargetEffect.class, TriggerEffectAction.class, MouseDragAction.class, ShowDialogCommand.class, SetVariableCommand.class, SetFpsCommand.class, SetCounterCommand.class, SceneAction.class, ConditionalMoveAction.class, RemoveAction.class, SetAnimationCommand.class, ShowTextCommand.class, ScriptAction.class, SpriteEffectAction.class, ComputeAndSetCommand.class, GiveItemAction.class, SoundAction.class, SetIdCommand.class, PositionEffect.class, DirectionEffect.class, SetTargetAction.class, PropertyEffect.class, ReplaceMlgCommand.class, SpriteEffect.class, SkillAction.class, RandomPlaceAction.class, TipAction.class, HeroStateAction.class, AreaEffectAction.class, SetCurrentVariableCommand.class };
  
  @Override
  public final Condition createComponent(int index)
  {
    // A code outside 0 to 25 throws ArrayIndexOutOfBoundsException here, outside the try, so it
    // reaches the caller instead of becoming null.
    Class type = this.selectorClasses[index];
    Condition component = null;
    try {
      // Class.newInstance runs the no-argument constructor on each call, so callers never share an
      // instance. Any Exception is caught below, including a ClassCastException when the class is
      // not this Condition type, or an exception thrown by the constructor.
      component = (Condition)type.newInstance();
    } catch (Exception exception) {
      // After a failure the stack trace goes to standard error and component stays null, which is
      // what the caller receives.
      exception.printStackTrace();
    }
    return component;
  }
  
  @Override
  public final BaseEffect createEffect(int index)
  {
    // Same lookup for effects; a code outside 0 to 46 throws ArrayIndexOutOfBoundsException here,
    // before the try.
    Class type = this.targetClasses[index];
    BaseEffect effect = null;
    try {
      // Builds a new effect on each call; cast failures and constructor or reflection errors land
      // in the catch below and yield null.
      effect = (BaseEffect)type.newInstance();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
    return effect;
  }
  
  @Override
  public final void release()
  {
    // Once both tables are null, any later createComponent or createEffect call throws
    // NullPointerException on the lookup, so release belongs after all creation.
    this.selectorClasses = null;
    this.targetClasses = null;
  }
}
