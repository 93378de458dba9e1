package com.dorribex.activity.v3.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorribex.activity.v3.jsv2.WebBaseJs;

/**
 * 活动页面: 全屏对话框中的 WebView, 页面 js 通过 addJsInterfaces 注入的对象调用本地方法
 */
public class ActivityWebView extends WebView {
	private Dialog dialog;
	private Object jsObject;

	public ActivityWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
	}

	/** 页面显示后调用 */
	protected void onOpen() {
	}

	/** 在当前 activity 上全屏显示 */
	public void show() {
		Context context = getContext();
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					if (jsObject instanceof WebBaseJs) {
						((WebBaseJs) jsObject).onKeyDownBack(dialog);
					} else {
						close();
					}
					return true;
				}
				return false;
			}
		});
		dialog.show();
		onOpen();
	}

	public void close() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	/** 页面的脚本对象, 返回键交给它 */
	public void addJsInterface(Object js) {
		jsObject = js;
	}

	public void addJsInterfaces(Object js, String name) {
		addJavascriptInterface(js, name);
	}
}
