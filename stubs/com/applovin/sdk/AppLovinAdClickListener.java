// Stand-in for the AppLovin SDK (outside code, PLAN.md decision 3).
package com.applovin.sdk;

public interface AppLovinAdClickListener {
	void adClicked(AppLovinAd ad);
}
