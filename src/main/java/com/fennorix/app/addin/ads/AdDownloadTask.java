/*
 * Runnable that downloads the ad pictures of its AdManager from the manager's parsed JSON, on
 * whatever thread runs it.
 */
package com.fennorix.app.addin.ads;

final class AdDownloadTask
  implements Runnable
{
  final AdManager manager;
  
  AdDownloadTask(AdManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    this.manager.downloadPictures(this.manager.json);
  }
}
