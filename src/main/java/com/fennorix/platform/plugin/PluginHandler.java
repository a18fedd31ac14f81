/*
 * Runs plugin start requests on the looper it was created on, reusing one PluginLoader per path
 * from the manager's cache.
 */
package com.fennorix.platform.plugin;

import android.os.Handler;
import android.os.Message;

final class PluginHandler extends Handler {
	final PluginManager manager;

	PluginHandler(PluginManager manager) {
		this.manager = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			PluginMessage pm = (PluginMessage) message.obj;
			try {
				PluginLoader loader = (PluginLoader) this.manager.loadedPlugins.get(pm.pluginPath);
				if (loader == null) {
					// The loader is cached only if its constructor succeeds. Exceptions are
					// printed, so they never leave the message loop.
					loader = new PluginLoader(this.manager.app, pm.pluginPath, this.manager.pluginDir);
					this.manager.loadedPlugins.put(pm.pluginPath, loader);
				}
				loader.dispatchCreate(this.manager.app, this.manager.sharedState, pm.args);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
