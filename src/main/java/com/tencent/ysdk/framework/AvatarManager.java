package com.tencent.ysdk.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Users' nick names and pictures (openId -> nick, picture URL), and the loading of pictures into views.
 */
public class AvatarManager
{
	private static final AvatarManager instance = new AvatarManager();

	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private String lastOpenId = "";

	public static AvatarManager getInstance()
	{
		return instance;
	}

	public synchronized void saveUserInfo(String openId, String nickName, String pictureUrl)
	{
		users.put(openId, new String[] { nickName, pictureUrl });
		lastOpenId = openId;
	}

	public synchronized String getAvatarUrl(String openId)
	{
		String[] user = users.get(openId);
		if (user != null)
		{
			lastOpenId = openId;
			return user[1];
		}
		return null;
	}

	/** Loads the picture of the user last saved or asked for. */
	public void loadAvatar(ImageView view)
	{
		String url;
		synchronized (this)
		{
			String[] user = users.get(lastOpenId);
			url = user == null ? null : user[1];
		}
		loadImage(view, url);
	}

	/** Downloads the picture on a thread and shows it in the view; nothing without a URL. */
	public void loadImage(final ImageView view, final String url)
	{
		if (StringUtils.isEmpty(url) || view == null)
		{
			return;
		}
		new Thread(new ImageTask(view, url), "YSDK_IMAGE").start();
	}

	static Bitmap download(String url)
	{
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = conn.getInputStream())
			{
				return BitmapFactory.decodeStream(in);
			}
		}
		catch (Exception e)
		{
			Logger.error("YSDK_AVATAR", "no picture at " + url + ": " + e);
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

	static void show(final ImageView view, final Bitmap bitmap)
	{
		new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
	}
}
