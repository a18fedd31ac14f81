// Stand-in for the Vungle Publisher SDK (outside code).
package com.vungle.publisher;

public enum Orientation {
	autoRotate, matchVideo
}
