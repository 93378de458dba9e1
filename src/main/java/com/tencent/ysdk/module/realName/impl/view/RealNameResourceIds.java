/*
 * Holds integer resource ids for the real-name screens, looked up by resource name at run time
 * against the package passed in. loadResourceIds must run before any field is read; until then
 * every field keeps Java's default of 0. Each call overwrites every field, and because the fields
 * are public static, all readers share whichever set was loaded last.
 */
package com.tencent.ysdk.module.realName.impl.view;

import android.content.res.Resources;

import com.tencent.ysdk.libware.res.ResourceIdLoader;

public class RealNameResourceIds extends ResourceIdLoader {

	/**
	 * Layout ids for the main real-name screen, the tips dialog and the webview dialog.
	 */
	public static int mainLayout;
	public static int dialogLayout;
	public static int webviewDialogLayout;
	/**
	 * View ids inside the main layout. Each of name, identity type and identity number has a
	 * matching Must id beside it.
	 */
	public static int actDes1;
	public static int actName;
	public static int actNameMust;
	public static int actIdentityType;
	public static int actIdentityTypeMust;
	public static int actIdentityNum;
	public static int actIdentityNumMust;
	public static int actBack;
	public static int actCommit;
	public static int actAgreement;
	public static int agreementCheckBox;
	/**
	 * These are drawable, string, array, style and color ids rather than view ids, so
	 * loadResourceIds resolves them with different type strings.
	 */
	public static int mustDrawable;
	public static int delDrawable;
	public static int correctDrawable;
	public static int desQqStr;
	public static int desWxStr;
	public static int agreementUrl;
	public static int identityTypeStrArr;
	public static int dialogTheme;
	public static int titleColor;

	//dialog_tips
	public static int dialogClose;
	public static int dialogTipsQq;
	public static int dialogImgTips;
	public static int dialogTips;

	public static int dialogTipsDes;
	public static int dialogConfirm;

	//webview_dialog
	public static int webviewDialogWebview;
	public static int webviewDialogClose;

	/**
	 * Each lookup passes the resource name, its type (layout, id, drawable, string, array, style
	 * or color) and pkgName to findId. When adding a resource, the type argument must match the
	 * kind of resource the name was declared as.
	 */
	public static void loadResourceIds(Resources resources, String pkgName) {
		mainLayout = findId(resources, "com_tencent_ysdk_real_name_main", "layout", pkgName);
		dialogLayout = findId(resources, "com_tencent_ysdk_real_name_dialog", "layout", pkgName);
		webviewDialogLayout = findId(resources, "com_tencent_ysdk_real_name_webview_dialog", "layout", pkgName);
		actDes1 = findId(resources, "com_tencent_ysdk_real_name_act_des1", "id", pkgName);
		actName = findId(resources, "com_tencent_ysdk_real_name_act_name", "id", pkgName);
		actNameMust = findId(resources, "com_tencent_ysdk_real_name_act_name_must", "id", pkgName);
		actIdentityType = findId(resources, "com_tencent_ysdk_real_name_act_identity_type", "id", pkgName);
		actIdentityTypeMust = findId(resources, "com_tencent_ysdk_real_name_act_identity_type_must", "id", pkgName);
		actIdentityNum = findId(resources, "com_tencent_ysdk_real_name_act_identity_num", "id", pkgName);
		actIdentityNumMust = findId(resources, "com_tencent_ysdk_real_name_act_identity_num_must", "id", pkgName);
		actBack = findId(resources, "com_tencent_ysdk_real_name_act_back", "id", pkgName);
		actCommit = findId(resources, "com_tencent_ysdk_real_name_act_commit", "id", pkgName);
		actAgreement = findId(resources, "com_tencent_ysdk_real_name_act_agreement", "id", pkgName);
		agreementCheckBox = findId(resources, "com_tencent_ysdk_real_name_agreement_check_box", "id", pkgName);
		mustDrawable = findId(resources, "com_tencent_ysdk_real_name_must", "drawable", pkgName);
		delDrawable = findId(resources, "com_tencent_ysdk_real_name_del", "drawable", pkgName);
		correctDrawable = findId(resources, "com_tencent_ysdk_real_name_correct", "drawable", pkgName);
		desQqStr = findId(resources, "com_tencent_ysdk_real_name_des1_qq_str", "string", pkgName);
		desWxStr = findId(resources, "com_tencent_ysdk_real_name_des1_wx_str", "string", pkgName);
		agreementUrl = findId(resources, "com_tencent_ysdk_real_name_agreement_url", "string", pkgName);
		// The identity-type choices come from a string-array resource, not from code.
		identityTypeStrArr = findId(resources, "com_tencent_ysdk_identity_type_str_arr", "array", pkgName);
		dialogTheme = findId(resources, "com_tencent_ysdk_dialog_theme", "style", pkgName);
		titleColor = findId(resources, "com_tencent_ysdk_real_name_title_color", "color", pkgName);
		// View ids for the tips dialog and the webview dialog, loaded in the same grouping as
		// their field declarations.
		dialogClose = findId(resources, "com_tencent_ysdk_real_name_dialog_close", "id", pkgName);
		dialogTipsQq = findId(resources, "com_tencent_ysdk_real_name_dialog_tips_qq", "id", pkgName);
		dialogImgTips = findId(resources, "com_tencent_ysdk_real_name_dialog_img_tips", "id", pkgName);
		dialogTips = findId(resources, "com_tencent_ysdk_real_name_dialog_tips", "id", pkgName);
		dialogTipsDes = findId(resources, "com_tencent_ysdk_real_name_dialog_tips_des", "id", pkgName);
		dialogConfirm = findId(resources, "com_tencent_ysdk_real_name_dialog_confirm", "id", pkgName);
		webviewDialogWebview = findId(resources, "com_tencent_ysdk_real_name_webview_dialog_webview", "id", pkgName);
		webviewDialogClose = findId(resources, "com_tencent_ysdk_real_name_webview_dialog_close", "id", pkgName);
	}
}
