// Stand-in for the AppLovin SDK (outside code, PLAN.md decision 3): an ad handed to the listeners (a type only).
package com.applovin.sdk;

public class AppLovinAd {
}
