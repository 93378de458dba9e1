package com.s1.lib.plugin.interfaces;

/**
 * A plugin as the plugin manager hands it out: it can be called by method name.
 */
public interface PluginInterface extends BasePluginInterface {

	/**
	 * Calls the plugin's public method with this name and these parameter types.
	 *
	 * @return the method's result, or null when the plugin has no such method or the method fails
	 */
	Object invoke(String method, Class<?>[] types, Object[] args);
}
