// Stand-in for the Vungle Publisher SDK (outside code): keeps the settings only.
package com.vungle.publisher;

public class AdConfig {
	boolean soundEnabled;
	Orientation orientation = Orientation.matchVideo;

	public void setSoundEnabled(boolean enabled) {
		this.soundEnabled = enabled;
	}

	public void setOrientation(Orientation o) {
		this.orientation = o;
	}
}
