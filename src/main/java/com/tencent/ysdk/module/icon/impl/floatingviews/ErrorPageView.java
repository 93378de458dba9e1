/*
 * An error page laid over a WebView. Each instance resolves the resource ids, inflates its layout
 * into itself and wires the refresh button to ErrorPageClickListener. A caller attaches the
 * WebView with bindWebView; pressing refresh then hides this page and reloads that WebView.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ErrorPageView extends RelativeLayout {

	private Button refreshButton;
	private TextView titleView;
	private TextView wordView;
	private ImageView iconView;
	
	private LayoutInflater inflater;
	
	/**
	 * 在哪个WebView上绑定
	 */
	WebView webView;
	
	/**
	 * 需要重新加载的URL
	 */
	private String url;
	
	/**
	 * 刷新按钮的监听器
	 */
	private View.OnClickListener refreshListener = new ErrorPageClickListener(this);

	public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public ErrorPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public ErrorPageView(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		
		// Resolved on every construction so the static ids are set before the inflate below uses
		// them.
		ErrorPageResources.loadResIds(context.getResources(), context.getPackageName());
		
		inflater = LayoutInflater.from(context);
		// An inflate failure is only printed; the lookups that follow then search a view with no
		// inflated children.
		try {
			inflater.inflate(ErrorPageResources.errorPageLayout, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		iconView = (ImageView) findViewById(ErrorPageResources.errorIconId);
		titleView = (TextView) findViewById(ErrorPageResources.errorTitleId);
		wordView = (TextView) findViewById(ErrorPageResources.errorWordId);
		
		refreshButton = (Button) findViewById(ErrorPageResources.freshButtonId);
		// refreshListener was created during field initialization, before any constructor body
		// called this method, so it is ready to attach here.
		refreshButton.setOnClickListener(refreshListener);
	}
	
	/**
	 * 将错误页与WebView绑定在一起
	 * 
	 * @param webView 绑定的WebView
	 * @param url	需要重新加载的URL
	 */
	public void bindWebView(WebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}
	
}
