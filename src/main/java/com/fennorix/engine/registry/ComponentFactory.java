/*
 * Actor factory that maps a numeric class id to an AnimatedEntity built with the given
 * SceneManager; each call creates a new instance.
 */
package com.fennorix.engine.registry;

import com.fennorix.engine.animation.SceneManager;
import com.fennorix.engine.actor.ActorFactory;
import com.fennorix.engine.actor.AnimatedEntity;
import com.fennorix.engine.actor.GroupActor;
import com.fennorix.engine.actor.IdleActor;
import com.fennorix.engine.core.animation.actor.MonsterActor;
import com.fennorix.engine.core.animation.actor.NpcActor;
import com.fennorix.engine.actor.PlaceholderActor;
import com.fennorix.engine.actor.PlayerInventory;

public final class ComponentFactory
  implements ActorFactory
{
  @Override
  public final AnimatedEntity create(SceneManager sceneManager, int classId)
  {
    // Ids 0, 1, 2, 6, 7 and 8 produce actors. Ids 3, 4 and 5 throw a NullPointerException with no
    // message, and any other id falls through to the throw at the end.
    switch (classId)
    {
    case 0: 
      return new PlayerInventory(sceneManager);
    case 1: 
      return new IdleActor(sceneManager);
    case 2: 
      return new MonsterActor(sceneManager);
    case 3: 
      throw new NullPointerException();
    case 4: 
      throw new NullPointerException();
    case 5: 
      throw new NullPointerException();
    case 6: 
      return new PlaceholderActor(sceneManager);
    case 7: 
      return new NpcActor(sceneManager);
    case 8: 
      return new GroupActor(sceneManager);
    }
    // For example, classId 9 throws with a message that contains "classID = 9".
    throw new NullPointerException("classID = " + classId + "的对象不存在！");
  }
}
