package com.s1.lib.plugin;

import android.sax.TextElementListener;

import java.util.Map;

import org.xml.sax.Attributes;

/**
 * Collects the registry's {@code <string name="NAME">class</string>} entries.
 */
final class RegistryEntryListener implements TextElementListener {

	final Map<String, String> registry;
	String name;

	RegistryEntryListener(Map<String, String> registry) {
		this.registry = registry;
	}

	@Override
	public void start(Attributes attributes) {
		name = attributes.getValue("name");
	}

	@Override
	public void end(String body) {
		registry.put(name, body.trim());
	}
}
