/*
 * Queues plugin start requests as message 0, carrying a PluginMessage, to a PluginHandler. The
 * handler loads each path once and starts it with one Bundle shared by all plugins. It is bound to
 * the thread that builds the manager, which Application does in onCreate.
 */
package com.fennorix.platform.plugin;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;

import com.fennorix.base.control.Stoppable;
import com.fennorix.platform.entry.Application;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Hosts/manages the Plugins.
 * 
 */
public final class PluginManager implements Stoppable {
	private Handler handler;
	Bundle sharedState;
	Application app;
	String pluginDir;
	HashMap loadedPlugins;

	@SuppressLint("HandlerLeak")
	public PluginManager(Application application) {
		app = application;
		pluginDir = (application.getFilesDirPath() + "/files/");
		sharedState = new Bundle();
		loadedPlugins = new HashMap();
		handler = new PluginHandler(this);
	}

	/**
	 * Loads the plugin package at path (once) and starts it with args, on the main looper.
	 *
	 * @return whether the request was queued.
	 */
	public final boolean start(String path, Object[] args) {
		PluginMessage pm = new PluginMessage();
		pm.pluginPath = path;
		pm.args = args;
		// Returns whether the message was queued, not the plugin's result; loading happens later
		// on the handler's thread.
		return handler.sendMessage(handler.obtainMessage(0, pm));
	}

	/**
	 * Stops.
	 */
	@Override
	public final void freeResources() {
		handler = null;
		sharedState = null;
		pluginDir = null;
		app = null;
		if (loadedPlugins == null) {
			return;
		}
		// Each cached loader drops its plugin object and methods before the map is cleared.
		Iterator it = loadedPlugins.entrySet().iterator();
		while (it.hasNext()) {
			java.util.Map.Entry pairs = (java.util.Map.Entry) it.next();
			((PluginLoader) pairs.getValue()).freeResources();
		}
		loadedPlugins.clear();
		loadedPlugins = null;
	}
}
