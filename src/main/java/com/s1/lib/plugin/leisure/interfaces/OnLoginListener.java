package com.s1.lib.plugin.leisure.interfaces;

/**
 * A plugin that wants to know when the user has logged in.
 */
public interface OnLoginListener {

	void onUserLoggedIn(Object user);
}
