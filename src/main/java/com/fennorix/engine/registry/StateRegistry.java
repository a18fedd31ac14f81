/*
 * Plugin factory for the script layer. It maps numeric codes to new Condition and Conduct objects
 * from the script package by indexing two class tables, filled in the constructor, and
 * instantiating the chosen class reflectively. Only InstantiationException and
 * IllegalAccessException are caught; each is printed and turned into a null result. freeResources
 * drops both tables, after which no more objects can be made.
 */
package com.fennorix.engine.registry;

import com.fennorix.engine.script.Condition;
import com.fennorix.engine.script.Conduct;
import com.fennorix.engine.script.PluginFactory;
import com.fennorix.engine.action.ActorAnimateCommand;
import com.fennorix.engine.action.ActorLinkCommand;
import com.fennorix.engine.action.ActorPlaceCommand;
import com.fennorix.engine.action.ActorRemoveCommand;
import com.fennorix.engine.action.AddEquipmentCommand;
import com.fennorix.engine.action.AddGoodsCommand;
import com.fennorix.engine.action.ArrayModifyCommand;
import com.fennorix.engine.action.AttributeOperationCommand;
import com.fennorix.engine.action.BatchCommand;
import com.fennorix.engine.action.DialogAction;
import com.fennorix.engine.action.DialogCommand;
import com.fennorix.engine.action.FlagCommand;
import com.fennorix.engine.action.FogSettingsAction;
import com.fennorix.engine.action.GuideAction;
import com.fennorix.engine.action.HitboxResizeAction;
import com.fennorix.engine.action.ImageDrawCommand;
import com.fennorix.engine.action.LightSettingsAction;
import com.fennorix.engine.action.ModifyVariableAction;
import com.fennorix.engine.action.NoOpCommand;
import com.fennorix.engine.action.OffsetSettingsAction;
import com.fennorix.engine.action.PropertyOperationCommand;
import com.fennorix.engine.action.ReleaseCommand;
import com.fennorix.engine.action.ReplaceAnimationAction;
import com.fennorix.engine.action.ResetSpriteAction;
import com.fennorix.engine.action.SaveDataAction;
import com.fennorix.engine.action.ScreenEffectAction;
import com.fennorix.engine.action.ScriptCallAction;
import com.fennorix.engine.action.SequenceAction;
import com.fennorix.engine.action.SetAnimationAction;
import com.fennorix.engine.action.SetFrameAction;
import com.fennorix.engine.action.SetFrameRateAction;
import com.fennorix.engine.action.SetRegionAction;
import com.fennorix.engine.action.SetSpriteNameAction;
import com.fennorix.engine.action.SetSpriteVisibleAction;
import com.fennorix.engine.action.SetStateAction;
import com.fennorix.engine.action.SoundPlayAction;
import com.fennorix.engine.action.SpriteAction;
import com.fennorix.engine.action.SpriteMoveCommand;
import com.fennorix.engine.action.SpriteStatAction;
import com.fennorix.engine.action.StateChangeCommand;
import com.fennorix.engine.action.StatisticsCommand;
import com.fennorix.engine.action.SwitchAction;
import com.fennorix.engine.action.SwitchSceneCommand;
import com.fennorix.engine.action.TeleportCommand;
import com.fennorix.engine.action.TriggerCommand;
import com.fennorix.engine.action.VariableOperationCommand;
import com.fennorix.engine.action.VariableSetAction;
import com.fennorix.engine.action.ViewportCommand;
import com.fennorix.engine.condition.impl.BytePairCondition;
import com.fennorix.engine.condition.impl.ClassTypeCondition;
import com.fennorix.engine.condition.impl.ComplexStatCondition;
import com.fennorix.engine.condition.impl.DualStatCondition;
import com.fennorix.engine.condition.impl.FlagCondition;
import com.fennorix.engine.condition.impl.GameDataCondition;
import com.fennorix.engine.condition.impl.GameValueCondition;
import com.fennorix.engine.condition.impl.IndexedCountCondition;
import com.fennorix.engine.condition.impl.IndexedStatCondition;
import com.fennorix.engine.condition.impl.ItemCountCondition;
import com.fennorix.engine.condition.impl.MouseTypeCondition;
import com.fennorix.engine.condition.impl.SlotResetCondition;
import com.fennorix.engine.condition.impl.StatCompareCondition;
import com.fennorix.engine.condition.impl.ValueEqualsCondition;

public final class StateRegistry
  implements PluginFactory
{
  /**
   * Condition classes indexed by code; assigned once in the constructor.
   */
  private Class[] conditionClasses;
  /**
   * Conduct classes indexed by code; assigned once in the constructor.
   */
  private Class[] conductClasses;
  
  public StateRegistry()
  {
    // 14 entries, codes 0 to 13. Position is the code, so only appending keeps stored codes
    // pointing at the same class. For example code 4 builds FlagCondition and code 13 builds
    // MouseTypeCondition.
    this.conditionClasses = new Class[] { GameValueCondition.class, GameDataCondition.class, ItemCountCondition.class, StatCompareCondition.class, FlagCondition.class, IndexedCountCondition.class, IndexedStatCondition.class, ValueEqualsCondition.class, SlotResetCondition.class, ClassTypeCondition.class, BytePairCondition.class, DualStatCondition.class, ComplexStatCondition.class, MouseTypeCondition.class };
    
    // 48 entries, codes 0 to 47, under the same position rule. For example code 12 builds
    // SwitchSceneCommand, code 23 builds TriggerCommand (the command type
    // ItemShopDialog.openDialog receives) and code 47 builds ActorLinkCommand.
    this.conductClasses = new Class[] { SequenceAction.class, StateChangeCommand.class, ResetSpriteAction.class, BatchCommand.class, AttributeOperationCommand.class, PropertyOperationCommand.class, ArrayModifyCommand.class, SetFrameAction.class, VariableOperationCommand.class, ModifyVariableAction.class, GuideAction.class, StatisticsCommand.class, SwitchSceneCommand.class, TeleportCommand.class, ActorPlaceCommand.class, ActorRemoveCommand.class, ActorAnimateCommand.class, ViewportCommand.class, DialogAction.class, SwitchAction.class, AddGoodsCommand.class, AddEquipmentCommand.class, NoOpCommand.class, TriggerCommand.class, SoundPlayAction.class, ReleaseCommand.class, SaveDataAction.class, SetAnimationAction.class, DialogCommand.class, SetStateAction.class, FlagCommand.class, SetFrameRateAction.class, SetSpriteVisibleAction.class, ScreenEffectAction.class, SetRegionAction.class, SpriteAction.class, ImageDrawCommand.class, ScriptCallAction.class, SpriteMoveCommand.class, SpriteStatAction.class, HitboxResizeAction.class, FogSettingsAction.class, VariableSetAction.class, SetSpriteNameAction.class, ReplaceAnimationAction.class, LightSettingsAction.class, OffsetSettingsAction.class, ActorLinkCommand.class };
  }
  


  @Override
  public final Condition createCondition(int index)
  {
    // A code outside 0 to 13 throws ArrayIndexOutOfBoundsException here; the handlers below do not
    // catch it.
    Class type = this.conditionClasses[index];
    try {
      // Every call builds a new object through the no-argument constructor. A class that is not a
      // script Condition raises ClassCastException, which is not among the caught types and so
      // propagates.
      return (Condition)type.newInstance();
    } catch (InstantiationException e) {
      // The trace is printed, then execution falls through to the null return.
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    return null;
  }
  
  @Override
  public final Conduct createConduct(int index)
  {
    // Codes outside 0 to 47 throw ArrayIndexOutOfBoundsException before the try.
    Class type = this.conductClasses[index];
    
    try
    {
      // Builds a new Conduct on each call; as in createCondition, only the two reflection
      // exceptions become null and other failures propagate.
      return (Conduct)type.newInstance();
    } catch (InstantiationException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    }
    
    // Reached only after one of the caught reflection failures.
    return null;
  }
  
  @Override
  public final void freeResources()
  {
    // After this, createCondition and createConduct throw NullPointerException on the table
    // lookup, so call it only once creation is finished.
    this.conditionClasses = null;
    this.conductClasses = null;
  }
}
