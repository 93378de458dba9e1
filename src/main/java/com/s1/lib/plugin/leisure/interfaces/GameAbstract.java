package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler2;

/**
 * Base of the game plugin: exit dialog, game pages, settings flags, feedback and game data in the cloud.
 * Its onResume/onPause pass the activity's lifecycle on to the plugins that listen for it, so it is not
 * itself an OnResumeListener/OnPauseListener.
 */
public abstract class GameAbstract extends Plugin {

	public abstract void showExit(Activity activity, PluginResultHandler2 callback);

	public abstract void showAboutPage();

	public abstract void showGuidePage();

	public abstract void showFeedbackPage();

	public abstract void showMoreGames();

	public abstract boolean isMoreGameEnabled();

	public abstract boolean isSoundEnabled();

	public abstract boolean isOperaterVersion();

	public abstract void postFeedback(String contact, String feedback, PluginResultHandler2 callback);

	public abstract void saveGameData(String key, byte[] value, PluginResultHandler2 callback);

	public abstract void downloadGameData(String key, PluginResultHandler2 callback);

	public abstract void onResume(Activity activity);

	public abstract void onPause(Activity activity);
}
