/*
 * Loads a plugin APK through a DexClassLoader and instantiates the first activity class its
 * manifest declares. It then calls that object's setActivity and onCreate by reflection. The
 * constructor resolves both methods once, so dispatchCreate needs a loader whose archive listed an
 * activity.
 */
package com.fennorix.platform.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fennorix.base.control.Stoppable;
import com.fennorix.platform.entry.Application;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 * Instantiates and loads contents from a plugin bundle package.
 */
public final class PluginLoader implements Stoppable {

	private Object plugin;

	@SuppressLint("NewApi")
	public PluginLoader(Application application, String path, String dir) {
		try {
			ClassLoader classLoader = ClassLoader.getSystemClassLoader();
			classLoader = classLoader.getParent();

			DexClassLoader loader = new DexClassLoader(path, dir, null, classLoader);
			// If the archive lists no activities, plugin and both methods stay null.
			PackageInfo packageInfo = application.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if ((packageInfo.activities != null) && (packageInfo.activities.length > 0)) {
				Class<?> cls = loader.loadClass(packageInfo.activities[0].name);
				plugin = cls.getConstructor(new Class[0]).newInstance(new Object[0]);

				this.setActivityMethod = cls.getDeclaredMethod("setActivity", Activity.class, Object[].class);
				this.setActivityMethod.setAccessible(true);

				this.onCreateMethod = cls.getDeclaredMethod("onCreate", Bundle.class);
				this.onCreateMethod.setAccessible(true);
			}
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	private Method onCreateMethod;

	private Method setActivityMethod;

	public final void dispatchCreate(Application activity, final Bundle savedState, final Object[] args) {
		try {
			// setActivity receives the host activity and the args before onCreate receives the
			// shared saved state.
			this.setActivityMethod.invoke(this.plugin, new Object[] { activity, args });
			this.onCreateMethod.invoke(this.plugin, new Object[] { savedState });
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	/**
	 * Throws the original throwable unchanged, checked or not. The cast to T is erased, so nothing
	 * is wrapped, and the RuntimeException return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw ((T) t);
	}

	@Override
	public final void freeResources() {
		this.plugin = null;
		this.onCreateMethod = null;
		this.setActivityMethod = null;
	}
}
