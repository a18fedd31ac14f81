package com.fennorix.platform.io;

import android.content.res.AssetManager;

import com.fennorix.platform.entry.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Paths of the game's data. The data path is the files directory, where the splash screen installs data.save and
 * downloads go; the storage path is the external files directory (extdata.save). A data file is looked up in the
 * data path first, then in the APK's assets.
 */
public final class AppPaths {

	private static AssetManager assets;

	private static String dataPath;

	private static String storagePath;

	private static long config;

	private static Properties customProperties;

	private AppPaths() {
	}

	public static void init(Application app) {
		assets = app.getAssets();
		dataPath = app.getFilesDirPath();
		File external = app.getExternalFilesDir(null);
		// Without external storage, the storage path falls back to the data path.
		storagePath = external != null ? external.getAbsolutePath() + "/" : dataPath;
	}

	/**
	 * Keeps the third value of config.bin.
	 */
	public static void setConfig(long value) {
		config = value;
	}

	public static String getDataPath() {
		return dataPath;
	}

	public static String getStoragePath() {
		return storagePath;
	}

	/**
	 * Prefix of the files looked up before the assets.
	 */
	public static String basePath() {
		return dataPath;
	}

	public static File getFile(String path) {
		// The path is appended to dataPath with no separator added.
		return new File(dataPath + path);
	}

	public static boolean deleteFile(String path) {
		File file = getFile(path);
		return file.exists() && file.delete();
	}

	/**
	 * Opens a data file: the data path first, then the assets.
	 *
	 * @return the stream, or null if the file is in neither.
	 */
	public static InputStream open(String path) {
		try {
			File file = getFile(path);
			// A file in the data path overrides the asset at the same path.
			if (file.isFile()) {
				return new FileInputStream(file);
			}
			return assets.open(path);
		} catch (IOException e) {
			return null;
		}
	}

	public static InputStream openStream(String path) {
		return open(path);
	}

	public static InputStream openResource(String path) {
		return open(path);
	}

	public static InputStream openAsset(String path) {
		return open(path);
	}

	/**
	 * dir must end with a separator: "configs/" and "custom.config.xml" give
	 * configs/custom.config.xml.
	 */
	public static InputStream openFile(String dir, String name) {
		return open(dir + name);
	}

	/**
	 * @return the whole data file, or null if it is missing or cannot be read.
	 */
	public static byte[] readBytes(String path) {
		InputStream in = open(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// The stream is read in 4096-byte pieces until it ends.
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Custom property from configs/custom.config.xml (key=value lines, like the other configs).
	 *
	 * @return the value, or defaultValue when the key is not set.
	 */
	public static Object getCustomProperty(String key, String defaultValue) {
		// The file is loaded once, on first use. A missing or unreadable file leaves an empty set,
		// so every key gives its default.
		if (customProperties == null) {
			customProperties = new Properties();
			InputStream in = openFile("configs/", "custom.config.xml");
			if (in != null) {
				try {
					// Properties.load parses key=value lines, whatever the file's extension.
					customProperties.load(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return customProperties.getProperty(key, defaultValue);
	}
}
