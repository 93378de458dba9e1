package com.zennenex.plugin.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennenex.plugin.model.PushMessage;

/**
 * Shows on the main thread the notification of a message whose picture PushTask fetched.
 */
final class PushHandler extends Handler {

	private final PushNotifier notifier;

	PushHandler(PushNotifier notifier, Looper looper) {
		super(looper);
		this.notifier = notifier;
	}

	@Override
	public void handleMessage(Message m) {
		Object[] msgAndPicture = (Object[]) m.obj;
		try {
			notifier.showReflectiveNotification((PushMessage) msgAndPicture[0], notifier.context, (Bitmap) msgAndPicture[1]);
		} catch (Exception e) {
			if (DebugLog.isLoggingEnabled())
				e.printStackTrace();
		}
	}
}
