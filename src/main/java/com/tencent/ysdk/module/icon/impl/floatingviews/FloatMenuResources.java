/*
 * Resolves by name, within the given package, the float menu's layout, view ids, built-in item
 * drawables, the memory tip string and its highlight colour. The results are stored in static
 * fields shared by every float menu. FloatMenuView calls loadResIds in its constructor before
 * inflating, so the fields are filled before any lookup reads them.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIds;

public class FloatMenuResources extends ResourceIds {
	
	/**
	 * 图标悬浮窗口的布局文件
	 */
	public static int floatMenuLayout;
	
	/**
	 * 整个悬浮窗口的ID
	 * com_tencent_ysdk_icon_floatwindow
	 */
	public static int floatWindowId;
	
	/**
	 * “消息”项的ID
	 */
	public static int xiaoxiItemId;
	
	/**
	 * “消息”项的图标的IconID
	 */
	public static int xiaoxiIconId;
	
	/**
	 * “消息”项的文字
	 */
	public static int xiaoxiWordId;
	
	/**
	 * 消息的红色数字
	 */
	public static int xiaoxiRedNumId;
	
	/**
	 * 普通菜单照项父布局
	 */
	public static int verticalItemId;
	
	
	/**
	 * 加速项菜单布局
	 */
	public static int jiasuItemId;
	
	/**
	 * 加速项菜单图标
	 */
	public static int jiasuIconId;
	
	/**
	 * 加速项菜单文字
	 */
	public static int jiasuWordId;
	
	/**
	 * 福利图标
	 */
	public static int fuliIconDrawable;
	
	/**
	 * 宝券图标
	 */
	public static int baoquanIconDrawable;
	
	/**
	 * 攻略图标
	 */
	public static int gonglvIconDrawable;

    /**
     * 释放内存的提示语
     */
    public static int releaseMemTipsString;

    /**
     * 内存提示语的文字高亮色
     */
    public static int highlightColor;

    /**
     * Each getResId call maps a resource name and type (layout, id, drawable, string or color) to
     * its integer id. The assignments are independent of one another, so their order does not
     * matter.
     */
    public static void loadResIds(Resources res, String packageName) {
		floatMenuLayout = getResId(res, "com_tencent_ysdk_icon_floatmenu_view", "layout", packageName);
		
		// This is the view whose layout width becomes FloatMenuView.menuWidth and which the show
		// and hide animations slide.
		floatWindowId = getResId(res, "com_tencent_ysdk_icon_floatwindow", "id", packageName);
		xiaoxiItemId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_item", "id", packageName);
		xiaoxiIconId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_icon", "id", packageName);
		xiaoxiWordId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
		xiaoxiRedNumId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_rednum", "id", packageName);
		verticalItemId = getResId(res, "com_tencent_ysdk_icon_float_view_vertical_Item", "id", packageName);
		jiasuItemId = getResId(res, "com_tencent_ysdk_icon_jiasu_item", "id", packageName);
		jiasuIconId = getResId(res, "com_tencent_ysdk_icon_jiasu_icon", "id", packageName);
		jiasuWordId = getResId(res, "com_tencent_ysdk_icon_jiasu_word", "id", packageName);
		
		xiaoxiWordId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
		xiaoxiWordId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
		xiaoxiWordId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
		xiaoxiWordId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);
		xiaoxiWordId = getResId(res, "com_tencent_ysdk_icon_xiaoxi_word", "id", packageName);

		
		// These three drawables back the built-in icons that FloatMenuView picks by item name
		// instead of loading an item's own icon.
		fuliIconDrawable = getResId(res, "com_tencent_ysdk_icon_fuliicon", "drawable", packageName);
		baoquanIconDrawable = getResId(res, "com_tencent_ysdk_icon_baoquanicon", "drawable", packageName);
		gonglvIconDrawable = getResId(res, "com_tencent_ysdk_icon_gonglvicon", "drawable", packageName);

        // FloatMenuView uses the string as a format with one argument, the formatted freed size,
        // and uses the colour to tint the leading part of the result.
        releaseMemTipsString = getResId(res, "floating_window_result_release_memory_tips", "string", packageName);
        highlightColor = getResId(res, "floating_winddow_result_text_color_highlight", "color", packageName);
	}
}
