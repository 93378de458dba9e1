package com.zennenex.plugin.util;

/**
 * Names of the notification classes and methods that PushNotifier reaches by reflection.
 */
final class ClassNameTable {

	static final int NOTIFICATION_BUILDER_CLASS = 0;
	static final int BIG_PICTURE_STYLE_CLASS = 1;
	static final int NOTIFICATION_CLASS = 2;
	static final int NOTIFY_METHOD = 3;

	private static final String[] NAMES = {
		"android.app.Notification$Builder",
		"android.app.Notification$BigPictureStyle",
		"android.app.Notification",
		"notify",
	};

	static String get(int key) {
		return NAMES[key];
	}
}
