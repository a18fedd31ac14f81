// Stand-in for the AppLovin SDK (outside code): an ad handed to the listeners (a type only).
package com.applovin.sdk;

public class AppLovinAd {
}
