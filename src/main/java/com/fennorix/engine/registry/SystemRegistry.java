/*
 * Lists the engine's subsystem classes, builds one loader per class in instantiate, and declares
 * in link which loaders depend on which. link addresses loaders purely by position, so it must
 * receive the array that instantiate returned, in modelClasses order; reordering that table
 * rewires every dependency.
 */
package com.fennorix.engine.registry;

import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.core.SystemSource;
import com.fennorix.engine.animation.SceneManager;
import com.fennorix.engine.addin.script.BindingScope;
import com.fennorix.engine.addin.component.ComponentLoader;
import com.fennorix.engine.data.SpriteBank;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.effects.PostFxScreen;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.frame.ParticleManager;
import com.fennorix.engine.guide.GuideManager;
import com.fennorix.engine.addin.net.NetAddin;
import com.fennorix.engine.particle.ParticleEffectManager;
import com.fennorix.engine.path.PathManager;
import com.fennorix.engine.script.ScriptRunner;
import com.fennorix.engine.sprite.TileMapLoader;
import com.fennorix.engine.text.TextManager;
import com.fennorix.engine.timer.TimerManager;

public final class SystemRegistry
  implements SystemSource
{
  /**
   * 16 entries, at the positions link uses: 0 TextManager, 1 SpriteBank, 2 UiManager, 3
   * TileMapLoader, 4 GameData, 5 ScriptRunner, 6 SceneManager, 7 ComponentLoader, 8 PathManager, 9
   * ParticleManager, 10 BindingScope, 11 NetAddin, 12 ParticleEffectManager, 13 GuideManager, 14
   * PostFxScreen, 15 TimerManager.
   */
  private Class[] modelClasses = { TextManager.class, SpriteBank.class, UiManager.class, TileMapLoader.class, GameData.class, ScriptRunner.class, SceneManager.class, ComponentLoader.class, PathManager.class, ParticleManager.class, BindingScope.class, NetAddin.class, ParticleEffectManager.class, GuideManager.class, PostFxScreen.class, TimerManager.class };
  
  // wires each system to the systems it depends on, by index in modelClasses
  @Override
  public final void link(ResourceLoader[] loaders) {
    // For example, ComponentLoader (7) gets SceneManager (6). Indices 0, 11 and 14 take part in no
    // link.
    loaders[7].addDependency(loaders[6]);
    loaders[3].addDependency(loaders[6]);
    loaders[8].addDependency(loaders[6]);
    loaders[8].addDependency(loaders[9]);
    loaders[5].addDependency(loaders[6]);
    loaders[9].addDependency(loaders[6]);
    loaders[1].addDependency(loaders[6]);
    loaders[12].addDependency(loaders[6]);
    loaders[1].addDependency(loaders[4]);
    loaders[6].addDependency(loaders[9]);
    loaders[13].addDependency(loaders[2]);
    loaders[1].addDependency(loaders[2]);
    loaders[10].addDependency(loaders[2]);
    loaders[12].addDependency(loaders[2]);
    loaders[2].addDependency(loaders[13]);
    loaders[10].addDependency(loaders[13]);
    // BindingScope (10) gets TimerManager (15), its third dependency after UiManager and
    // GuideManager.
    loaders[10].addDependency(loaders[15]);
  }
  
  @Override
  public final ResourceLoader[] instantiate() {
    ResourceLoader[] loaders = new ResourceLoader[this.modelClasses.length];
    for (int i = 0; i < this.modelClasses.length; i++) {
      Class type = this.modelClasses[i];
      try {
        // A class that fails is printed and leaves null at its slot; the rest of the array is
        // still filled.
        loaders[i] = ((ResourceLoader)type.newInstance());
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return loaders;
  }
  
  @Override
  public final void release()
  {
    // After release, instantiate throws NullPointerException when it reads the table length.
    this.modelClasses = null;
  }
}
