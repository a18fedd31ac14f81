// Stand-in for the Vungle Publisher SDK (outside code, PLAN.md decision 3).
package com.vungle.publisher;

public enum Orientation {
	autoRotate, matchVideo
}
