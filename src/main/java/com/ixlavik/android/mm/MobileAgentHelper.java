package com.ixlavik.android.mm;

import android.content.Context;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * MM 渠道号（assets/mmiap.xml 的 channel）与 MobileAgent 统计。
 */
final class MobileAgentHelper {

	static String getChannelId(Context context) {
		if (context == null) {
			return "";
		}
		try {
			InputStream in = context.getAssets().open("mmiap.xml");
			try {
				Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
				Matcher m = Pattern.compile("<channel>\\s*([^<]*?)\\s*</channel>").matcher(s.hasNext() ? s.next() : "");
				return m.find() ? m.group(1) : "";
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return "";
		}
	}

	static void onResume(Context context) {
		try {
			Class MobileAgent = Class.forName("com.chinaMobile.MobileAgent");
			Method onResume = MobileAgent.getDeclaredMethod("onResume", Context.class);
			onResume.invoke(null, context);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
