/*
 * Abstract base for add-ins. It holds the Entry given to setEntry and declares the lifecycle hooks
 * that subclasses must implement. A Stoppable caller's freeResources is routed into the subclass's
 * release.
 */
package com.fennorix.app.addin;

import com.fennorix.app.entry.Entry;
import com.fennorix.base.util.ChangeListener;
import com.fennorix.base.util.EventDispatcher;
import com.fennorix.base.control.Stoppable;

public abstract class AddinBase
  extends EventDispatcher
  implements Stoppable, ChangeListener
{
  public Entry entry;
  
  public void setEntry(Entry entry)
  {
    this.entry = entry;
  }
  
  public abstract void init();
  
  public abstract void onResume();
  
  public abstract void onPause();
  
  public abstract void onShow();
  
  public abstract void onHide();
  
  @Override
  public abstract void release();
  
  @Override
  public void freeResources()
  {
    release();
  }
  
  public abstract String getPrefix();
  
  /**
   * The default ignores the method and its arguments and returns null; subclasses override it to
   * handle named calls.
   */
  public Object invoke(Object method, Object... args)
  {
    return null;
  }
}
