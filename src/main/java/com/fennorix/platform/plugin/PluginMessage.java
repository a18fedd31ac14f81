package com.fennorix.platform.plugin;

/**
 * Asks the plugin manager to load a plugin package from a file path and start it.
 */
public final class PluginMessage {
	/**
	 * Sent as Message.obj with what 0. args may be null and reaches setActivity unchanged.
	 */
	public String pluginPath;
	public Object[] args;
}
