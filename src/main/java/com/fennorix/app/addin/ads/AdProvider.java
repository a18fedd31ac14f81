/*
 * Contract for an ad source. load reads its settings from the entry and properties. show returns
 * true only when it displayed an ad for the placement. getView returns a banner view or null.
 */
package com.fennorix.app.addin.ads;

import android.view.View;

import com.fennorix.app.entry.Entry;
import com.fennorix.base.control.Stoppable;

import java.util.Properties;

public abstract class AdProvider
  implements Stoppable
{
  public abstract void load(Entry entry, Properties props);
  
  public abstract String getName();
  
  public abstract View getView();
  
  public abstract boolean show(String placement);
}
