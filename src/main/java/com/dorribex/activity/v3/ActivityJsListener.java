/*
 * Routes events from a ConmonJs page to the owning ActivityInternal. Award and payment strings go
 * to its h5Callback. A return to the game closes the web view and then notifies h5Callback and
 * listener in that order. User-info posts go only to listener. Both fields are read when each
 * event fires, so callbacks set after the page opens still receive later events.
 */
package com.dorribex.activity.v3;

import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.view.ActivityWebView;

import java.util.Map;

final class ActivityJsListener
		implements
			ConmonJs.JsListener {
	final ActivityInternal internal;
	final ActivityWebView webView;

	ActivityJsListener(ActivityInternal internal, ActivityWebView webView) {
		this.internal = internal;
		this.webView = webView;
	}

	@Override
	public final void onPutAwards2(String content) {
		if (this.internal.h5Callback != null) {
			this.internal.h5Callback.onPutAwards(content);
		}
	}

	@Override
	public final void onPayMoney2(String payMoney) {
		if (this.internal.h5Callback != null) {
			this.internal.h5Callback.onPayMoney(payMoney);
		}
	}

	@Override
	public final void onReturnToGame(String leftMoney, int cash) {
		// The view is closed before either callback runs.
		this.webView.close();

		if (this.internal.h5Callback != null) {
			this.internal.h5Callback.returnToGame(leftMoney, cash);
		}
		if (this.internal.listener != null) {
			this.internal.listener.onReturnToGame(leftMoney, cash);
		}
	}

	@Override
	public final void onH5PostInfo2(ConmonJs conmonJs, Map<String, Object> resultMap) {
		if (this.internal.listener != null) {
			this.internal.listener.onPostUserInfo(conmonJs, resultMap);
		}
	}
}
