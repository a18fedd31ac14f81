/*
 * Static environment checks: whether external storage is mounted and where its root is, and
 * whether a package is installed, decided by whether the package manager can find it.
 */
package com.fennorix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public final class AppConfig {

	private AppConfig() {
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isPackageInstalled(final Context context, final String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean isGooglePlayInstalled(final Context context) {
		return isPackageInstalled(context, "com.android.vending");
	}
}
