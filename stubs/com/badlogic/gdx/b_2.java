// Stand-in for libGDX (outside code): Application.ApplicationType.
package com.badlogic.gdx;

public enum b_2 {
	Android, Desktop, iOS
}
