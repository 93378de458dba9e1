/*
 * Turns SAX text elements into colours: start stores the element's name attribute in a shared
 * entry, and end parses the text and puts the colour int into the map under that name.
 */
package com.s1.lib.internal;

import android.graphics.Color;
import android.sax.TextElementListener;

import java.util.HashMap;

import org.xml.sax.Attributes;

final class ColorElementListener implements TextElementListener {
	ColorElementListener(ResourceManager2 resourcemanager2, HashMap hashmap,
			ResourceManager2.ConfigEntry configentry) {
		owner = resourcemanager2;
		map = hashmap;
		holder = configentry;
	}

	@Override
	public final void end(String s) {
		// parseColor throws IllegalArgumentException for text it cannot parse.
		int i = Color.parseColor(s);
		map.put(holder.name, Integer.valueOf(i));
	}

	@Override
	public final void start(Attributes attributes) {
		holder.name = attributes.getValue("name");
	}

	final ResourceManager2 owner;
	final HashMap map;
	final ResourceManager2.ConfigEntry holder;
}
