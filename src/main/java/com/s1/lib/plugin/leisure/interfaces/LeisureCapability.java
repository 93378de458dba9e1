package com.s1.lib.plugin.leisure.interfaces;

/**
 * Marks a plugin offered to leisure (single-player) games.
 */
public interface LeisureCapability {
}
