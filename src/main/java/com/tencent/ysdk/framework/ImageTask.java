package com.tencent.ysdk.framework;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageTask implements Runnable
{
	final ImageView view;
	final String url;

	ImageTask(ImageView view, String url)
	{
		this.view = view;
		this.url = url;
	}

	@Override
	public void run()
	{
		Bitmap bitmap = AvatarManager.download(url);
		if (bitmap != null)
		{
			AvatarManager.show(view, bitmap);
		}
	}
}
