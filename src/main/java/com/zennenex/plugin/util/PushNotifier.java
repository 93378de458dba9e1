/*
 * Shows push messages as system notifications, resolving notification classes and method names
 * through ClassNameTable and calling them by reflection. show wraps the message in a PushTask and
 * hands it to TaskExecutor. showReflectiveNotification configures a builder object and, when a
 * bitmap is supplied, posts it with a big-picture style; otherwise it falls back to
 * showLegacyNotification. The legacy path builds a Notification with the three-argument
 * constructor and sets its flags and defaults fields directly. applyBigPicture then inflates its
 * content view to find an ImageView for the bitmap and posts it. Both paths attach a broadcast
 * PendingIntent from buildClickIntent that carries the message's fields under ACTION_CLICK.
 */
package com.zennenex.plugin.util;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import com.zennenex.plugin.model.PushMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class PushNotifier {

	static PushNotifier instance;

	public static final String ACTION_CLICK = "com.idreamsky.push.click.action";

	/**
	 * Bound to the main thread's Looper, so messages it handles run on the UI thread whatever
	 * thread sends them.
	 */
	Handler handler = new PushHandler(this, Looper.getMainLooper());

	private PushNotifier(Context ctx) {
		context = ctx;
	}

	/**
	 * Lazy creation under the class lock; the context from the first call is kept and later
	 * arguments are ignored.
	 */
	public static synchronized PushNotifier getInstance(Context ctx) {
		if (instance == null) {
			instance = new PushNotifier(ctx);
		}
		return instance;
	}

	/**
	 * Returns at once; the work runs wherever TaskExecutor schedules the PushTask.
	 */
	public final void show(final PushMessage msg) {
		TaskExecutor.getInstance().execute(new PushTask(this, msg));
	}

	final void showReflectiveNotification(final PushMessage msg, final Context ctx, Bitmap bmp) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		// NOTIFICATION_SERVICE is static, so the argument to get is ignored; its string value is
		// the service name passed to getSystemService.
		Field nmField = ReflectUtil.getField(Context.class, "NOTIFICATION_SERVICE");
		Object NSFieldVal = nmField.get(Context.class);

		Object mNotificationManager = ctx.getSystemService(NSFieldVal.toString());
		// 通过反射创建通知的 Builder
		Class<?> builderClass = Class.forName(ClassNameTable.get(ClassNameTable.NOTIFICATION_BUILDER_CLASS));
		Constructor<?> constructor = builderClass.getConstructor(Context.class);
		Object instance = constructor.newInstance(ctx);
		Intent intent = buildClickIntent(msg);
		int notifyId;
		// Ids above 2000000000 are folded to their last five digits, so 2000012345 gives 12345.
		// Smaller ids go through a string round trip to int, so 150 stays 150.
		if (msg.getId() > 2000000000) {
			notifyId = (int) (msg.getId() % 100000);
		} else {
			notifyId = Integer.parseInt(msg.getId() + "");
		}
		// The notification id doubles as the request code, so messages with different ids get
		// distinct PendingIntents.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, (int) notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Method mMethod = instance.getClass().getDeclaredMethod("setContentIntent", PendingIntent.class);
		mMethod.invoke(instance, pendingIntent);
		// icon
		int appicon = getAppIcon(ctx);
		// The app's own icon is used only when the app has one, the action is 1 and the url equals
		// this package name. Everything else gets the stock chat icon.
		if (appicon > 0 && 1 == msg.getAction() && ctx.getPackageName().equals(msg.getUrl())) {
			mMethod = instance.getClass().getDeclaredMethod("setSmallIcon", int.class);
			mMethod.invoke(instance, appicon);
		} else {
			mMethod = instance.getClass().getDeclaredMethod("setSmallIcon", int.class);
			mMethod.invoke(instance, android.R.drawable.sym_action_chat);
		}
		// 设置标题
		mMethod = instance.getClass().getDeclaredMethod("setContentTitle", CharSequence.class);
		mMethod.invoke(instance, msg.getTitle());
		mMethod = instance.getClass().getDeclaredMethod("setTicker", CharSequence.class);
		mMethod.invoke(instance, "新的消息");
		if (msg.getIsTop() == 1) {
			mMethod = instance.getClass().getDeclaredMethod("setWhen", long.class);
			// Method.invoke widens the int argument to the long parameter. Top messages get this
			// fixed negative time instead of the current time.
			mMethod.invoke(instance, -2147483647);
		} else {
			mMethod = instance.getClass().getDeclaredMethod("setWhen", long.class);
			mMethod.invoke(instance, System.currentTimeMillis());
		}

		// 自动取消
		mMethod = instance.getClass().getDeclaredMethod("setAutoCancel", boolean.class);
		mMethod.invoke(instance, true);
		mMethod = instance.getClass().getDeclaredMethod("setSubText", CharSequence.class);
		mMethod.invoke(instance, msg.getContent());
		// 设置指示灯
		mMethod = instance.getClass().getDeclaredMethod("setLights", int.class, int.class, int.class);
		// setLights takes the ARGB colour, the on time in milliseconds and the off time in
		// milliseconds, in that order.
		mMethod.invoke(instance, 10, 100, 10);
		// 设置重要程度
		mMethod = instance.getClass().getDeclaredMethod("setPriority", int.class);
		// 2 is the value of Notification.PRIORITY_MAX.
		mMethod.invoke(instance, 2);

		// 只有在 消息为网络下载类， 并且当前网络不是wifi的时候， 才显示
		if (!PluginHelper.isWifiConnected(ctx) && msg.getPreDownload() == 0 && msg.getAction() == 2){
			intent.putExtra("wificlick", "1");

			// The extra is added to the same intent after the content intent was created. The
			// request code matches and extras are ignored when matching PendingIntents, so
			// FLAG_UPDATE_CURRENT updates that existing PendingIntent, and the content tap also
			// carries wificlick.
			PendingIntent wdownload = PendingIntent.getBroadcast(ctx, (int) notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			mMethod = instance.getClass().getDeclaredMethod("addAction", int.class, CharSequence.class, PendingIntent.class);
			mMethod.invoke(instance,
					android.R.drawable.stat_sys_download,
					"等我wifi的时候再下载",
					wdownload);
		}

		// Sound codes: 1 means sound plus vibration, 2 sound only, 3 vibration only, and any other
		// value neither. Vibration also requires the VIBRATE permission.
		if (msg.getSound() == 1) {
			// 声音
			mMethod = instance.getClass().getDeclaredMethod("setSound", Uri.class);
			mMethod.invoke(instance, Settings.System.DEFAULT_NOTIFICATION_URI);
			// 震动
			if (PluginHelper.hasPermission(ctx, Manifest.permission.VIBRATE)) {
				mMethod = instance.getClass().getDeclaredMethod("setVibrate", long[].class);
				mMethod.invoke(instance, new long[] { 1000, 1000, 1000, 1000, 1000 });
			}
		} else if (msg.getSound() == 2) {
			// 声音
			mMethod = instance.getClass().getDeclaredMethod("setSound", Uri.class);
			mMethod.invoke(instance, Settings.System.DEFAULT_NOTIFICATION_URI);
		} else if (msg.getSound() == 3) {
			// 震动
			if (PluginHelper.hasPermission(ctx, Manifest.permission.VIBRATE)) {
				mMethod = instance.getClass().getDeclaredMethod("setVibrate", long[].class);
				mMethod.invoke(instance, new long[] { 1000, 1000, 1000, 1000, 1000 });
			}
		}

		Class<?> notificationcl = null;
		// The style class is resolved and constructed before the bitmap check, so lookup failures
		// here propagate on both branches.
		Class notificationBigPictureStyleCls = Class.forName(ClassNameTable.get(ClassNameTable.BIG_PICTURE_STYLE_CLASS));
		Constructor bigPictureStyleConstruction = notificationBigPictureStyleCls.getConstructor(instance.getClass());
		Object oBPSStyle = bigPictureStyleConstruction.newInstance(instance);
		if (bmp == null) {
			// With no bitmap, the legacy path gets the stock chat icon, decoded through the
			// context stored at construction rather than ctx.
			Bitmap bmmp = BitmapFactory.decodeResource(context.getResources(), android.R.drawable.sym_action_chat);
			showLegacyNotification(bmmp, msg, ctx);
		} else {
			mMethod = oBPSStyle.getClass().getMethod("bigPicture", Bitmap.class);
			mMethod.invoke(oBPSStyle, bmp);
			notificationcl = Class.forName(ClassNameTable.get(ClassNameTable.NOTIFICATION_CLASS));
			Method buildMethod = oBPSStyle.getClass().getMethod("build");
			// Calling build on the style applies it to its builder and returns the finished
			// notification object that notify receives.
			Object mnotificationO = buildMethod.invoke(oBPSStyle);
			Method mnm = mNotificationManager.getClass().getMethod(ClassNameTable.get(ClassNameTable.NOTIFY_METHOD),
					int.class, notificationcl);
			mnm.invoke(mNotificationManager, (int) msg.getId(), mnotificationO);
		}
	}

	/**
	 * Returns 0 when the app declares no icon or reading it fails; callers treat 0 as a signal to
	 * use the stock icon.
	 */
	public static int getAppIcon(final Context ctx) {
		int icon = 0;
		try {
			ApplicationInfo applicationInfo = ctx.getApplicationInfo();
			icon = applicationInfo.icon;
		} catch (Exception mpe) {
			if (DebugLog.isLoggingEnabled())
				mpe.printStackTrace();
			icon = 0;
		}
		return icon;
	}

	public static void showLegacyNotification(Bitmap bmp, final PushMessage msg, final Context ctx) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		Field nmField = ReflectUtil.getField(Context.class, "NOTIFICATION_SERVICE");
		Object NSFieldVal = nmField.get(Context.class);
		Object mNotificationManager = ctx.getSystemService(NSFieldVal.toString());

		Class<?> notificationcl = null;

		Object oNotification = null;
		Constructor oConstruction = null;
		int notifyId;
		// A null url makes equals throw inside this try. The catch then retries with the stock
		// icon.
		try {
			notificationcl = Class.forName(ClassNameTable.get(ClassNameTable.NOTIFICATION_CLASS));
			oConstruction = notificationcl.getConstructor(int.class, CharSequence.class, long.class);

			int appicon = getAppIcon(ctx);
			if (appicon > 0 && 1 == msg.getAction() && msg.getUrl().equals(ctx.getPackageName())) {
				oNotification = oConstruction.newInstance(appicon, "新的消息", System.currentTimeMillis());
			} else {
				oNotification = oConstruction.newInstance(android.R.drawable.sym_action_chat, "新的消息", System.currentTimeMillis());
			}

		} catch (Exception e) {
			// 创建失败时改用默认图标
			if (oConstruction != null) {
				// Runs only when the constructor was found; if this retry fails too, the exception
				// propagates to the caller.
				oNotification = oConstruction.newInstance(android.R.drawable.sym_action_chat, "新的消息", System.currentTimeMillis());
			}
			if (DebugLog.isLoggingEnabled())
				e.printStackTrace();
		}
		// flags is overwritten, not OR'ed: important messages get NO_CLEAR|SHOW_LIGHTS and all
		// others get AUTO_CANCEL|SHOW_LIGHTS.
		if (msg.getImportant() > 0) { // 不允许删除
			int mFlags = Integer.parseInt(ReflectUtil.getField(notificationcl, "FLAG_NO_CLEAR").get(oNotification).toString());
			int mFlags1 = Integer.parseInt(ReflectUtil.getField(notificationcl, "FLAG_SHOW_LIGHTS").get(oNotification).toString());
			ReflectUtil.setField(oNotification, "flags", mFlags | mFlags1);
		} else {
			int mFlags = Integer.parseInt(ReflectUtil.getField(notificationcl, "FLAG_AUTO_CANCEL").get(oNotification).toString());
			int mFlags1 = Integer.parseInt(ReflectUtil.getField(notificationcl, "FLAG_SHOW_LIGHTS").get(oNotification).toString());
			ReflectUtil.setField(oNotification, "flags", mFlags | mFlags1);
		}
		// 设置彩光， LED 为蓝色

		int DEFAULT_LIGHTS = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_LIGHTS").get(oNotification).toString());
		// Each later sound branch overwrites defaults as well, so each branch re-reads
		// DEFAULT_LIGHTS to keep the LED default. Sound 1 without VIBRATE leaves only
		// DEFAULT_SOUND.
		ReflectUtil.setField(oNotification, "defaults", DEFAULT_LIGHTS);
		
		ReflectUtil.setField(oNotification, "ledARGB", -16776961);
		ReflectUtil.setField(oNotification, "ledOnMS", 5000);

		if (msg.getIsTop() == 1) {
			ReflectUtil.setField(oNotification, "when", -2147483647);
		} else {
			ReflectUtil.setField(oNotification, "when", System.currentTimeMillis());
		}

		if (msg.getSound() == 1) {
			// 声音
			int DEFAULT_SOUND = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_SOUND").get(oNotification).toString());
			ReflectUtil.setField(oNotification, "defaults", DEFAULT_SOUND);
			// 震动
			if (PluginHelper.hasPermission(ctx, Manifest.permission.VIBRATE)) {
				DEFAULT_SOUND = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_SOUND").get(oNotification).toString());
				int DEFAULT_VIBRATE = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_VIBRATE").get(oNotification).toString());
				DEFAULT_LIGHTS = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_LIGHTS").get(oNotification).toString());
				ReflectUtil.setField(oNotification, "defaults", DEFAULT_SOUND | DEFAULT_VIBRATE | DEFAULT_LIGHTS);
			}

		} else if (msg.getSound() == 2) {
			int DEFAULT_SOUND = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_SOUND").get(oNotification).toString());
			DEFAULT_LIGHTS = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_LIGHTS").get(oNotification).toString());
			ReflectUtil.setField(oNotification, "defaults", DEFAULT_SOUND | DEFAULT_LIGHTS);
		} else if (msg.getSound() == 3) {
			// 震动
			if (PluginHelper.hasPermission(ctx, Manifest.permission.VIBRATE)) {
				int DEFAULT_VIBRATE = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_VIBRATE").get(oNotification).toString());
				DEFAULT_LIGHTS = Integer.parseInt(ReflectUtil.getField(notificationcl, "DEFAULT_LIGHTS").get(oNotification).toString());
				ReflectUtil.setField(oNotification, "defaults", DEFAULT_VIBRATE | DEFAULT_LIGHTS);
			}
		}

		Intent intent = buildClickIntent(msg);
		if (intent == null)
			return;
		// Same folding as the builder path, so a message gets the same PendingIntent request code
		// on either path.
		if (msg.getId() > 2000000000) {
			notifyId = (int) (msg.getId() % 100000);
		} else {
			notifyId = Integer.parseInt(msg.getId() + "");
		}
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, (int) notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		String title = msg.getTitle();
		String subtext = msg.getContent();

		((Notification) oNotification).contentView = Notification.Builder.recoverBuilder(ctx, (Notification) oNotification)
				.setContentTitle(title).setContentText(subtext).setContentIntent(pendingIntent).createContentView();
		((Notification) oNotification).contentIntent = pendingIntent;

		// The content view is inflated under a throwaway LinearLayout only so its view tree can be
		// inspected; the result is not shown anywhere.
		LinearLayout ll = new LinearLayout(ctx);
		View vv = ((RemoteViews) ReflectUtil.getField(notificationcl, "contentView").get(oNotification)).apply(ctx, ll);
		ViewGroup viewGroup = (ViewGroup) vv;
		// 在通知布局中找到图片控件并换成大图
		applyBigPicture(notificationcl, mNotificationManager, oNotification, viewGroup, msg, bmp, notifyId);
	}

	/**
	 * Walks down the inflated tree, stopping at each level on the first child that is an ImageView
	 * or a ViewGroup. An ImageView gets the bitmap set by its view id on the notification's
	 * RemoteViews. A ViewGroup is entered at once, and its later siblings are never checked. For
	 * example, root[TextView, Frame[ImageView]] replaces the ImageView inside Frame. Either way
	 * the notification is posted under notifyId, and true means a picture was placed. A null msg,
	 * manager or notification returns false and posts nothing.
	 */
	private static boolean applyBigPicture(Class<?> notificationcl, Object mNotificationManager,
			Object myNotice, ViewGroup vvroot, final PushMessage msg,
			Bitmap bmp, int notifyId) throws IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		if (msg == null || mNotificationManager == null || myNotice == null) {
			return false;
		}
		ViewGroup vv = vvroot;
		// 只沿第一个子 ViewGroup 向下查找
		descend:
		while (true) {
			for (int i1 = 0, jj = vv.getChildCount(); i1 < jj; i1++) {
				if (vv.getChildAt(i1) instanceof ImageView) {
					// 找到图片， 换掉了
					ImageView iv = (ImageView) vv.getChildAt(i1);
					((RemoteViews) ReflectUtil.getField(notificationcl, "contentView").get(myNotice)).setImageViewBitmap(iv.getId(), bmp);
					Method mid = mNotificationManager.getClass().getMethod("notify", int.class, notificationcl);
					mid.invoke(mNotificationManager, notifyId, myNotice);
					return true;
				} else if (vv.getChildAt(i1) instanceof ViewGroup) {
					vv = (ViewGroup) vv.getChildAt(i1);
					continue descend;
				}
			}
			// Reached when a level has no ImageView or ViewGroup child, including an empty
			// ViewGroup, so the notification still appears without the big picture.
			Method mid = mNotificationManager.getClass().getMethod("notify", int.class, notificationcl);
			mid.invoke(mNotificationManager, notifyId, myNotice);
			return false;
		}
	}



	/**
	 * Copies message fields into extras under snake_case keys. Object fields are added only when
	 * non-null, so a receiver must tolerate missing keys, while numeric fields are always present.
	 */
	static Intent buildClickIntent(PushMessage msg) {
		Intent intent = new Intent(ACTION_CLICK);
		intent.putExtra("id", msg.getId());
		intent.putExtra("appid", msg.getAppId());
		intent.putExtra("action", msg.getAction());
		if (msg.getIcon() != null) {
			intent.putExtra("icon", msg.getIcon());
		}
		if (msg.getUrl() != null) {
			intent.putExtra("url", msg.getUrl());
		}
		if (msg.getSubject() != null) {
			intent.putExtra("subject", msg.getSubject());
		}
		if (msg.getTitle() != null) {
			intent.putExtra("title", msg.getTitle());
		}
		intent.putExtra("important", msg.getImportant());
		if (msg.getContent() != null) {
			intent.putExtra("content", msg.getContent());
		}
		intent.putExtra("pre_download", msg.getPreDownload());
		if (msg.getBackColor() != null) {
			intent.putExtra("back_color", msg.getBackColor());
		}
		if (msg.getTitleColor() != null) {
			intent.putExtra("title_color", msg.getTitleColor());
		}
		if (msg.getContentColor() != null) {
			intent.putExtra("content_color", msg.getContentColor());
		}
		if (msg.getBigPicture() != null) {
			intent.putExtra("big_picture", msg.getBigPicture());
		}
		if (msg.getExtra() != null) {
			intent.putExtra("extra", msg.getExtra());
		}
		intent.putExtra("sound", msg.getSound());
		intent.putExtra("is_top", msg.getIsTop());
		return intent;
	}

	/**
	 * Set once, by the private constructor, from the first caller's context.
	 */
	Context context;
}
