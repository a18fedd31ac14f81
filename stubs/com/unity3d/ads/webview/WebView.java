// Stand-in for Unity Ads (outside code): the SDK's web view; the app only calls the static
// setWebContentsDebuggingEnabled it inherits from android.webkit.WebView.
package com.unity3d.ads.webview;

import android.content.Context;

public class WebView extends android.webkit.WebView {
	public WebView(Context context) {
		super(context);
	}
}
