package com.dorribex.weixin;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

final class ImageCompressor {

	private ImageCompressor() {
	}

	/** 降低 JPEG 质量直到不超过 maxBytes (质量到 0 为止) */
	static byte[] compress(byte[] jpeg, int maxBytes) {
		if (jpeg == null || jpeg.length <= maxBytes) {
			return jpeg;
		}
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (bitmap == null) {
			return jpeg;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > maxBytes && quality > 0) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		bitmap.recycle();
		return out.toByteArray();
	}
}
