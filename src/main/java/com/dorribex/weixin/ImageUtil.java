package com.dorribex.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

final class ImageUtil {

	private ImageUtil() {
	}

	/** 图片转 JPEG 字节 */
	static byte[] toBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/** 读取图片文件并缩放到 width x height (crop: 先居中裁成同样比例); 读不到返回 null */
	static Bitmap createThumb(String path, int width, int height, boolean crop) {
		if (path == null) {
			return null;
		}
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			return null;
		}
		int w = source.getWidth();
		int h = source.getHeight();
		int x = 0;
		int y = 0;
		if (crop && w * height != h * width) {
			if (w * height > h * width) {
				int cw = h * width / height;
				x = (w - cw) / 2;
				w = cw;
			} else {
				int ch = w * height / width;
				y = (h - ch) / 2;
				h = ch;
			}
		}
		Bitmap part = Bitmap.createBitmap(source, x, y, w, h);
		Bitmap thumb = Bitmap.createScaledBitmap(part, width, height, true);
		if (part != source) {
			source.recycle();
		}
		return thumb;
	}
}
