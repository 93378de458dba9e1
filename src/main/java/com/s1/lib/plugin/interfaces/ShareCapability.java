package com.s1.lib.plugin.interfaces;

/**
 * Marks a plugin that can share (its share methods are declared by its abstract base).
 */
public interface ShareCapability {
}
