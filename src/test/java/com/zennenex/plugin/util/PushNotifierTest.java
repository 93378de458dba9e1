package com.zennenex.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.gamesvc.FilesApi;
import com.gamesvc.GameServer;
import com.zennenex.plugin.model.PushMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {
	private GameServer server;
	private Application app;

	@Before
	public void setUp() {
		server = GameServer.start();
		app = RuntimeEnvironment.getApplication();
		PushNotifier.instance = null;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static PushMessage message(long id, String picture) {
		PushMessage m = new PushMessage();
		m.setId(id);
		m.setAppId("app1");
		m.setTitle("New level");
		m.setContent("Play it now");
		m.setBigPicture(picture);
		m.setExtra("{\"level\":3}");
		return m;
	}

	/** Runs the main looper until the notification is posted (the picture is fetched on another thread). */
	private Notification posted(int id) throws InterruptedException {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (long until = System.currentTimeMillis() + 10000; System.currentTimeMillis() < until; Thread.sleep(10)) {
			shadowOf(Looper.getMainLooper()).idle();
			Notification n = shadowOf(nm).getNotification(id);
			if (n != null) {
				return n;
			}
		}
		return null;
	}

	@Test
	public void messageShowsWithItsPictureAndItsClickBroadcastsTheMessage() throws Exception {
		PushNotifier.getInstance(app).show(message(101, server.url() + FilesApi.PICTURE_PATH));
		Notification n = posted(101);
		assertNotNull(n);
		assertEquals("New level", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
		assertEquals(3, picture.getWidth());
		assertEquals(2, picture.getHeight());

		final List<Intent> clicks = new ArrayList<Intent>();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				clicks.add(intent);
			}
		}, new IntentFilter(PushNotifier.ACTION_CLICK));
		n.contentIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, clicks.size());
		assertEquals(101L, clicks.get(0).getLongExtra("id", 0));
		assertEquals("app1", clicks.get(0).getStringExtra("appid"));
		assertEquals("{\"level\":3}", clicks.get(0).getStringExtra("extra"));
	}

	@Test
	public void withoutItsPictureTheMessageShowsAsAPlainNotification() throws Exception {
		PushNotifier.getInstance(app).show(message(102, server.url() + "files/missing.png"));
		Notification n = posted(102);
		assertNotNull(n);
		assertNull(n.extras.getParcelable(Notification.EXTRA_PICTURE));
		assertEquals("New level", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS, n.flags);
		assertEquals(PushNotifier.ACTION_CLICK, shadowOf(n.contentIntent).getSavedIntent().getAction());
	}
}
