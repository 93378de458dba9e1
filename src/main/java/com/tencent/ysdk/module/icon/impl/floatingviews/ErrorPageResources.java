/*
 * Resolves the error page's layout and view identifiers by resource name within the given package
 * and stores them in static fields shared by every error page.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIds;

public class ErrorPageResources extends ResourceIds {
	
	/**
	 * 错误提示页的布局
	 */
	public static int errorPageLayout;
	
	/**
	 * 错误提示页的ICON图片View
	 */
	public static int errorIconId;
	
	/**
	 * 错误提示页的标题文字
	 */
	public static int errorTitleId;
	
	/**
	 * 错误提示页的文字提示语
	 */
	public static int errorWordId;
	
	/**
	 * 刷新按钮
	 */
	public static int freshButtonId;
	
	/**
	 * Must run before the layout is inflated. Each call overwrites the shared fields with the ids
	 * found in the package passed in.
	 */
	public static void loadResIds(Resources res, String packageName) {
		errorPageLayout = getResId(res, "com_tencent_ysdk_icon_errerpage", "layout", packageName);
		errorIconId = getResId(res, "com_tencent_ysdk_icon_error_icon", "id", packageName);
		errorTitleId = getResId(res, "com_tencent_ysdk_icon_error_title", "id", packageName);
		errorWordId = getResId(res, "com_tencent_ysdk_icon_error_word", "id", packageName);
		freshButtonId = getResId(res, "com_tencent_ysdk_icon_fresh_btn", "id", packageName);
	}

}
