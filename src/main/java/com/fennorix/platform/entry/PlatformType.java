package com.fennorix.platform.entry;

/**
 * Lists the support platform type that the game run.
 */
public enum PlatformType {
	/**
	 * The platform is running on a PC.
	 */
	PC,
	/**
	 * The platform is running on Android.
	 */
	Android,
	/**
	 * The platform is running on IOS.
	 */
	IOS,
	/**
	 * The platform is running on web.
	 */
	Web,
	
	/**
	 * The platform is unknown.
	 */
	Unknown
}
