package com.dorribex.activity.v3;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.impl.ActivityCallbackListener;
import com.dorribex.activity.v3.impl.PluginCallback;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.jsv2.ConmonJsV2;
import com.dorribex.activity.v3.request.ActivityApi;
import com.dorribex.activity.v3.view.ActivityWebView;
import com.dorribex.activity.v3.wishpool.UserInfoSigner;
import com.dorribex.jo.api.ActivityV3Interface;
import com.google.gson.Gson;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.util.PreferenceStore;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * s1 插件 "activity_h5": H5 活动页面. 活动列表, 活动的服务器接口, 在 WebView 中打开活动页面
 * (ActivityInternal + ConmonJs); 腾讯礼包/抽奖/sim 卡礼包/许愿池类型的页面 (ActivityV3Interface) 用 ConmonJsV2.
 */
public class DskyActivityPlugin extends Plugin implements ActivityV3Interface {
	private static final String TAG = "SkynetActivityPlugin";
	private static boolean showActivityStatus;

	private PageCallback currentCallback;
	private ActivityInternal.ActivityListener currentListener;
	private ActivityResultCallBack resultCallBack;

	public static void setShowActivityStatus(boolean showing) {
		showActivityStatus = showing;
	}

	/** 在主线程把结果交给 handler */
	static void access$100(DskyActivityPlugin plugin, PluginResultHandler2 handler, PluginResult2 result) {
		plugin.post(new PluginResultRunnable(plugin, handler, result));
	}

	String makeResp(int code, String msg) {
		try {
			JSONObject json = new JSONObject();
			json.put("code", code);
			json.put("msg", msg);
			return json.toString();
		} catch (Exception e) {
			return "{}";
		}
	}

	/** 从服务器取活动列表并保存; OK 无数据 */
	public void refreshActivityList(Map<String, String> tags, PluginResultHandler2 handler) {
		final PluginCallback callback = new PluginVoidCallback(this, handler);
		ActivityApi.getActivityList(tags, new ResponseCallback() {
			public void onSuccess(Object response) {
				try {
					UserInfoSigner.setActivityList(String.valueOf(response));
				} catch (Exception e) {
					callback.onError(makeResp(-1, "bad activity list"));
					return;
				}
				callback.onSuccess();
			}

			public void onError(ServerError error) {
				callback.onError(new Gson().toJson(error));
			}
		});
	}

	public void getAlertRule(Map<String, Object> tags, PluginResultHandler2 handler) {
		ActivityApi.getAlertRule(tags, new ServerValueResultCallback(this, handler));
	}

	public void getActiveExtInfo(int activityId, Map<String, Object> tags, PluginResultHandler2 handler) {
		ActivityApi.getActiveExtInfo(activityId, tags, new ServerJsonResultCallback(this, handler));
	}

	public void getUserInfo(int activityId, Map<String, Object> tags, PluginResultHandler2 handler) {
		ActivityApi.getUserInfo(activityId, tags, new ServerResultForwarder(this, handler));
	}

	public void postUserInfo(int activityId, Map<String, Object> tags, PluginResultHandler2 handler) {
		ActivityApi.postUserInfo(activityId, tags, new MakeRespResultCallback(this, handler));
	}

	public void getServerTime(PluginResultHandler2 handler) {
		ActivityApi.getServerTime(new ServerResultCallback(this, handler));
	}

	/**
	 * 打开活动页面. 返回游戏时 OK {"code":1}, 打不开时 ERROR {"code","msg"}; 页面提交的用户信息加上 values 上报.
	 */
	public void showActivity(Activity activity, int activityId, Map<String, Object> values,
			PluginResultHandler2 handler) {
		open(activity, activityId, values, new UserInfoPostListener(this, handler, values, activityId),
				new PageCallback(null, handler));
	}

	/** 打开活动页面, 奖品, 扣费, 退出和错误交给 callback */
	public void showActivity(Activity activity, int activityId, Map<String, Object> values,
			ActivityV3Callback callback) {
		open(activity, activityId, values, new UserInfoPostListener(this, null, values, activityId),
				new PageCallback(new ActivityV3CallbackAdapter(this, callback), null));
	}

	private void open(Activity activity, int activityId, Map<String, Object> values,
			ActivityInternal.ActivityListener listener, PageCallback callback) {
		if (showActivityStatus) {
			callback.onFailed(-2, "activity is showing");
			return;
		}
		saveIds();
		ActivityInternal internal = new ActivityInternal(activity, activityId, 0);
		if (internal.content == null) {
			callback.onFailed(-1, "no activity " + activityId);
			return;
		}
		setShowActivityStatus(true);
		currentCallback = callback;
		currentListener = listener;
		internal.setListener(listener);
		internal.setH5Callback(callback);
		internal.showActivity(values, 3);
	}

	/** 活动统计用的 game id / user id */
	private void saveIds() {
		String gameId = RemoteConfig.getInstance().getValue("Gameid");
		String userId = RemoteConfig.getInstance().getValue("Userid");
		if (!TextUtils.isEmpty(gameId)) {
			PreferenceStore.putString("act_gid", gameId);
		}
		if (!TextUtils.isEmpty(userId)) {
			PreferenceStore.putString("act_uid", userId);
		}
	}

	@Override
	public void showActivityView(Activity activity, int activityId, ActivityH5CallBackV2 callback) {
		openPage(activity, activityId, new HashMap<String, Object>(), callback);
	}

	@Override
	public void showActivityView(Activity activity, int activityId, int wishTicketNum,
			ActivityH5CallBackV2 callback) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("wishTicketNum", wishTicketNum);
		openPage(activity, activityId, values, callback);
	}

	/** 插件自己的页面: ConmonJsV2 (可购买商品), 先向游戏要用户信息 */
	private void openPage(Activity activity, int activityId, Map<String, Object> values,
			ActivityH5CallBackV2 callback) {
		String json = UserInfoSigner.getActivityContentJson(activityId);
		if (json == null) {
			if (currentCallback != null) {
				currentCallback.onFailed(-1, "no activity " + activityId);
			}
			return;
		}
		ActivityContent content = new Gson().fromJson(json, ActivityContent.class);
		if (callback != null) {
			callback.getUserInfo();
		}
		ActivityWebView webView = new ActivityWebView(activity);
		ConmonJsV2 js = new ConmonJsV2(activity, activityId, content, webView);
		js.setJsListener(new PageJsListener(webView, currentCallback, currentListener));
		webView.addJsInterface(js);
		webView.addJsInterfaces(js, js.getNativeJsInterfaces());
		webView.show();
		values.put("v", 3);
		values.put("sdk_version", RemoteConfig.getInstance().getSdkVersion());
		String url = content.h5_url;
		try {
			url = url + (url.contains("?") ? "&" : "?") + "extra_info="
					+ URLEncoder.encode(new Gson().toJson(values), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (UrlConfig.debugEnabled) {
			Log.i(TAG, "show url:" + url);
		}
		webView.loadUrl(url);
	}

	@Override
	public void finishGetUserInfo(UserInfo userInfo, ActivityResultCallBack callback) {
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
			PreferenceStore.putString("act_uid", userInfo.getUserId());
		}
		resultCallBack = callback;
	}

	@Override
	public void finishPay(PayState payState) {
		// 页面自己通过 pay_ledou 购买 (ConmonJsV2.purchaseProduct), 这里没有要完成的支付
	}

	/** 页面的结果交给游戏: 监听器 (ActivityV3Callback) 或 handler */
	final class PageCallback implements ActivityH5Callback {
		final ActivityCallbackListener listener;
		final PluginResultHandler2 handler;

		PageCallback(ActivityCallbackListener listener, PluginResultHandler2 handler) {
			this.listener = listener;
			this.handler = handler;
		}

		public void onPutAwards(String awards) {
			if (listener != null) {
				listener.onPutAwards(awards);
			}
		}

		public void onPayMoney(String payMoney) {
			if (listener != null) {
				listener.onPayMoney(payMoney);
			}
		}

		public void returnToGame(String eventId, int code) {
			setShowActivityStatus(false);
			if (listener != null) {
				listener.onExit();
			}
		}

		public void userWarringExit(String msg) {
			returnToGame(null, 0);
		}

		public void showActivityClosed(String status) {
			returnToGame(null, 0);
		}

		public void showActivityError(String msg, int code) {
			// 2: 页面已显示 (ActivityOpenTask)
			if (code != 2) {
				onFailed(code, msg);
			}
		}

		public void showResult(String eventId, int cash, String leftMoney) {
			if (cash < 0) {
				onFailed(cash, leftMoney);
			}
		}

		void onFailed(int code, String msg) {
			setShowActivityStatus(false);
			if (listener != null) {
				listener.onFailed(code, msg);
			}
			if (handler != null) {
				access$100(DskyActivityPlugin.this, handler,
						new PluginResult2(PluginResult2.Status.ERROR, makeResp(code, msg)));
			}
		}
	}

	/** ConmonJsV2 页面的通知 */
	final class PageJsListener implements ConmonJs.JsListener {
		final ActivityWebView webView;
		final PageCallback callback;
		final ActivityInternal.ActivityListener listener;

		PageJsListener(ActivityWebView webView, PageCallback callback,
				ActivityInternal.ActivityListener listener) {
			this.webView = webView;
			this.callback = callback;
			this.listener = listener;
		}

		public void onPayMoney2(String params) {
			if (callback != null) {
				callback.onPayMoney(params);
			}
		}

		public void onPutAwards2(String params) {
			if (callback != null) {
				callback.onPutAwards(params);
			}
		}

		public void onReturnToGame(String eventId, int code) {
			webView.close();
			if (resultCallBack != null) {
				resultCallBack.onExit();
			}
			if (callback != null) {
				callback.returnToGame(eventId, code);
			}
			if (listener != null) {
				listener.onReturnToGame(eventId, code);
			}
		}

		public void onH5PostInfo2(ConmonJs conmonJs, Map<String, Object> data) {
			if (listener != null) {
				listener.onPostUserInfo(conmonJs, data);
			}
		}
	}
}
