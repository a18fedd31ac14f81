/*
 * Background request for the remote ad catalog. It sends this app's package name to a URL decoded
 * through StreamDecoder. The response goes to the add-in's adCallback, which builds the remote
 * AdManager on success.
 */
package com.fennorix.app.addin.ads;

import com.fennorix.app.entry.Entry;
import com.fennorix.base.codec.StreamDecoder;
import com.fennorix.core.net.HttpRequest;

import java.util.HashMap;

final class AdRequestTask
  implements Runnable
{
  final Entry entry;
  final AdsAddin adsAddin;
  
  AdRequestTask(AdsAddin adsAddin, Entry entry)
  {
    this.adsAddin = adsAddin;
    this.entry = entry;
  }
  
  @Override
  public final void run()
  {
    // Resetting to 0 opens the 5-second gate in AdsAddin.onEvent as soon as the request starts.
    this.adsAddin.lastEventTime = 0L;
    HashMap params = new HashMap();
    params.put("packageName", this.entry.getAppPackage());
    StreamDecoder.getInstance();
    byte[] decodeBytes = new byte[] { -83, 103, -22, 47, 59, -26, -27, -83, -59, 19, -98, 95, 1, -55, -54, -38, -38, 16, -60, 71, 72, -127, -124, -64, -56, 73, -119, 64, 86, -56, -122, -61, -126, 6, -114, 66, 84, -124, -54, -52, -55, 73, -102, 71, 75};
    decodeBytes = StreamDecoder.decodeBytes(decodeBytes);
    String url = new String(decodeBytes);
    HttpRequest.send(url, params, this.adsAddin.adCallback, false);
  }
}
