// Stand-in for libGDX (outside code): files.FileHandle. An absolute file, or an asset when made with an AssetManager.
package com.badlogic.gdx.c;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class a_2 {

	private final String path;
	private final AssetManager assets;

	public a_2(String path, AssetManager assets) {
		this.path = path;
		this.assets = assets;
	}

	public String path() {
		return path;
	}

	/** exists */
	public boolean d() {
		if (assets == null) {
			return new File(path).exists();
		}
		try {
			assets.open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public InputStream read() throws IOException {
		return assets == null ? new FileInputStream(path) : assets.open(path);
	}

	/** A file of the same kind next to this one. */
	public a_2 sibling(String name) {
		int slash = path.lastIndexOf('/');
		return new a_2(slash < 0 ? name : path.substring(0, slash + 1) + name, assets);
	}
}
