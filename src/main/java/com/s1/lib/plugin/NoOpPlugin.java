package com.s1.lib.plugin;

import com.s1.lib.plugin.interfaces.PluginInterface;

/**
 * Stands for a plugin name that has no plugin: calls do nothing.
 */
final class NoOpPlugin implements PluginInterface {

	@Override
	public Object invoke(String method, Class<?>[] types, Object[] args) {
		return null;
	}
}
