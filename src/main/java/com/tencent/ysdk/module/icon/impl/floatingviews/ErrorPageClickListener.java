/*
 * Refresh-button handler: it hides the error page, reloads the bound WebView and makes that
 * WebView visible again, so bindWebView must have run first.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.view.View;

class ErrorPageClickListener implements View.OnClickListener {
	
	final ErrorPageView view;
	
	ErrorPageClickListener(ErrorPageView view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		view.setVisibility(View.GONE);
		
		view.webView.reload();
		view.webView.setVisibility(View.VISIBLE);
	}

}
