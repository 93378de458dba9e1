package com.zennenex.plugin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zennenex.plugin.model.PushMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the message's big picture off the main thread (null when there is none or it fails),
 * then hands message and picture to the notifier's handler.
 */
final class PushTask implements Runnable {

	private final PushNotifier notifier;

	private final PushMessage msg;

	PushTask(PushNotifier notifier, PushMessage msg) {
		this.notifier = notifier;
		this.msg = msg;
	}

	@Override
	public void run() {
		Bitmap bmp = null;
		if (msg.getBigPicture() != null && msg.getBigPicture().length() > 0) {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(msg.getBigPicture()).openConnection();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream in = conn.getInputStream();
					bmp = BitmapFactory.decodeStream(in);
					in.close();
				}
			} catch (Exception e) {
				if (DebugLog.isLoggingEnabled())
					e.printStackTrace();
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}
		notifier.handler.sendMessage(notifier.handler.obtainMessage(0, new Object[] { msg, bmp }));
	}
}
