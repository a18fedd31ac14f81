// Stand-in for the AppLovin SDK (outside code): only the members the app calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
	static Context context;

	public static void initializeSdk(Context c) {
		context = c;
	}
}
