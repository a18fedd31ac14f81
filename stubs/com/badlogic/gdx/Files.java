// Stand-in for libGDX (outside code): Files (h.e). Handles resolve to the file system or the app's assets.
package com.badlogic.gdx;

import android.content.res.AssetManager;

public class Files {

	private final AssetManager assets;

	public Files(AssetManager assets) {
		this.assets = assets;
	}

	/** absolute (or external) file handle */
	public com.badlogic.gdx.c.a_2 c(String path) {
		return new com.badlogic.gdx.c.a_2(path, null);
	}

	/** internal handle: an asset of the APK */
	public com.badlogic.gdx.c.a_2 b(String path) {
		return new com.badlogic.gdx.c.a_2(path, assets);
	}
}
