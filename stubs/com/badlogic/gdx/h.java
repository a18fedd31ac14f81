// Stand-in for libGDX (outside code, obfuscated names as the project calls them): Gdx, the static services.
package com.badlogic.gdx;

public class h {

	/** app */
	public static Application a;

	/** graphics */
	public static Graphics b;

	/** audio */
	public static Audio c;

	/** input */
	public static Input d;

	/** files */
	public static Files e;
}
