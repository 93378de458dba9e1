/*
 * Loads the stored JSON description of one activity, parses it into an ActivityContent, and opens
 * the activity in one of two ways: through the "activity_h5" plugin or in an ActivityWebView with
 * a ConmonJs bridge. showActivity picks the way from content.type. Three award-bag types and the
 * wish pool go to the plugin, and any other type loads content.h5_url with an extra_info query
 * parameter. Outcomes go back to the host through the ActivityH5Callback given to setH5Callback.
 * The post helpers deliver them on the activity's UI thread. ActivityJsListener and
 * ActivityOpenTask read the package-visible fields h5Callback, listener and content when their
 * events fire. The callback should be set before showActivity so that its early errors are
 * reported.
 */
package com.dorribex.activity.v3;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.activity.v3.request.ActivityApi;
import com.dorribex.activity.v3.bean.ActivityContent;
import com.dorribex.activity.v3.wishpool.UserInfoSigner;
import com.dorribex.activity.v3.jsv2.ConmonJs;
import com.dorribex.activity.v3.jsv2.WebBaseJs;
import com.dorribex.activity.v3.view.ActivityWebView;
import com.dorribex.jo.api.ActivityV3Interface;
import com.google.gson.Gson;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.utils.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class ActivityInternal {
	private final String logTag = "ActivityInternal";
	private int activityId;
	private int state;
	/**
	 * Parsed activity description. It stays null if parsing threw, and showActivity then reports
	 * error -1 without showing anything.
	 */
	ActivityContent content;
	Activity activity;
	ActivityV3Interface.ActivityH5Callback h5Callback;
	ActivityListener listener;

	/**
	 * Reads the activity's JSON through UserInfoSigner.loadContent and parses it with Gson. An
	 * exception is only logged, so the object is still built, with content left null.
	 */
	public ActivityInternal(Activity act, int actId, int state) {
		activityId = actId;
		this.state = -1;
		activity = act;

		String activityInfo_v3_json = UserInfoSigner.loadContent(actId);

		try {
			content = new Gson().fromJson(activityInfo_v3_json, ActivityContent.class);
		} catch (Exception e1) {
			Log.e(logTag, "parser activity content happened exception.");
			e1.printStackTrace();
		}
	}

	/**
	 * Replaces content with a fresh parse of the given JSON. If parsing throws, the assignment
	 * never happens, so the previous content is kept and only a log line is written.
	 */
	private void parseContent(String content_) {

		try {
			content = new Gson().fromJson(content_, ActivityContent.class);
		} catch (Exception e1) {
			Log.e(logTag, "parser activity content happened exception.");
			e1.printStackTrace();
		}
	}

	public final void setH5Callback(ActivityV3Interface.ActivityH5Callback callback) {
		h5Callback = callback;
	}

	public final void setListener(ActivityListener listener) {
		this.listener = listener;
	}

	/**
	 * values carries the caller's game data for the page, and v selects the bridge variant. With v
	 * of 3 or more, the JSON of values is given to ConmonJs and reported to the server. Every path
	 * except the web page path resets the show status through
	 * DskyActivityPlugin.setShowActivityStatus(false).
	 */
	public final void showActivity(Map<String, Object> values, int v) {
		// Nothing can be shown without a parsed description, so the host gets error -1 and the
		// show flag is cleared.
		if (content == null) {
			postError(this.h5Callback, -1, "see log.");
			DskyActivityPlugin.setShowActivityStatus(false);
			return;
		}
		boolean isNetworkAvailable = DeviceUtil.isNetworkAvailable(activity);
		// When offline, result code -75124 is posted with the localized NETWORK_ERROR text under
		// the activity's custom event id, and nothing is opened.
		if (!isNetworkAvailable) {
			String network_error_str = ResourceManager2.getInstance(activity)
					.getString("NETWORK_ERROR");
			ActivityV3Interface.ActivityH5Callback act_h5_callback = this.h5Callback;
			String eventId = content.custom_event_id;
			postResult(act_h5_callback, eventId, -75124, network_error_str);
			DskyActivityPlugin.setShowActivityStatus(false);
		} else {
			// ActivityOpenTask is the web view whose onOpen reports code 2 through postError. It
			// is created before the type is checked, so the plugin paths create it too.
			ActivityWebView activityWebView = new ActivityOpenTask(this,
					this.activity);
			// The web view is shown here only when content.ui_height_pro is nonzero.
			if (content.ui_height_pro != 0.0) {
				double uiHeightPro = content.ui_height_pro;
				double uiHeightWidthPro = content.ui_height_width_pro;
				DeviceUtil.getScreenInfo(activity);
				activityWebView.show();
			}

			String content_type = this.content.type;
			// These three types are rendered by the "activity_h5" plugin instead of the web view.
			// The plugin's user-info request is answered with the Userid from RemoteConfig, and
			// its pay request is answered with a PayState whose finishPay does nothing.
			if (content_type.equals("tencent_awards_bag")
					|| content_type.equals("yyb_lucky_draw_awards")
					|| content_type.equals("sim_type_bag")) {
				try {
					ActivityV3Interface h5Interface = (ActivityV3Interface) PluginManager
							.getInstance((Context) null).getPlugin("activity_h5");

					ActivityV3Interface.ActivityH5CallBackV2 h5CallBackV2 = new ActivityV3Interface.ActivityH5CallBackV2() {
						public void getUserInfo() {
							ActivityV3Interface.UserInfo userInfo = new ActivityV3Interface.UserInfo();
							String userid = (String) RemoteConfig.getInstance()
									.getValue("Userid");
							userInfo.setUserId(userid);
							ActivityV3Interface.ActivityResultCallBack resultCallBack = new ActivityV3Interface.ActivityResultCallBack() {

								public void onExit() {
								}
							};
							h5Interface.finishGetUserInfo(userInfo,
									resultCallBack);
						}

						public void showPay() {
							ActivityV3Interface.PayState payState = new ActivityV3Interface.PayState() {

								public void finishPay(float payScore,
										float payMoney) {
								}
							};

							h5Interface.finishPay(payState);
						}
					};

					h5Interface.showActivityView(this.activity,
							this.activityId, h5CallBackV2);
				} catch (Exception e3) {
					e3.printStackTrace();
					ActivityV3Interface.ActivityH5Callback act_h5_callback = this.h5Callback;
					String eventId = this.content.custom_event_id;
					postResult(act_h5_callback, eventId, -1, "see log.");
				}

				// The plugin now owns the display, so the show flag is cleared whether or not
				// opening it succeeded.
				DskyActivityPlugin.setShowActivityStatus(false);
			}

			else if (content_type.equals("gbsg_wishPool")) {
				try {
					// values must hold an Integer under wishTicketNum. A null map, a missing key
					// or a null value throws and is reported as result -1 with "not found
					// wishTicketNum ".
					int wishTicketNum = (Integer) values.get("wishTicketNum");
					ActivityV3Interface h5Interface = (ActivityV3Interface) PluginManager
							.getInstance((Context) null).getPlugin("activity_h5");

					ActivityV3Interface.ActivityH5CallBackV2 h5CallBackV2 = new ActivityV3Interface.ActivityH5CallBackV2() {
						public void getUserInfo() {
							ActivityV3Interface.UserInfo userInfo = new ActivityV3Interface.UserInfo();
							String userid = (String) RemoteConfig.getInstance()
									.getValue("Userid");
							userInfo.setUserId(userid);
							ActivityV3Interface.ActivityResultCallBack resultCallBack = new ActivityV3Interface.ActivityResultCallBack() {

								public void onExit() {
								}
							};
							h5Interface.finishGetUserInfo(userInfo,
									resultCallBack);
						}

						public void showPay() {
							ActivityV3Interface.PayState payState = new ActivityV3Interface.PayState() {

								public void finishPay(float payScore,
										float payMoney) {
								}
							};

							h5Interface.finishPay(payState);
						}
					};

					h5Interface.showActivityView(this.activity,
							this.activityId, wishTicketNum, h5CallBackV2);
				} catch (Exception e3) {
					e3.printStackTrace();
					ActivityV3Interface.ActivityH5Callback act_h5_callback = this.h5Callback;
					String eventId = this.content.custom_event_id;
					postResult(act_h5_callback, eventId, -1,
							"not found wishTicketNum ");
				}

				DskyActivityPlugin.setShowActivityStatus(false);
			}

			else {
				// Any other type is a web page. The view is tracked first, and then the URL is
				// built and loaded.
				String activityName = UserInfoSigner
						.getActivityName(activityId);
				ActivityTracker skyTrackSession = ActivityTracker.getInstance();
				skyTrackSession.trackShowView(String.valueOf(activityId),
						activityName);

				String url = content.h5_url;
				String game_money = null;

				// A null map is replaced so that v and sdk_version can always be added below.
				// game_money is the JSON of the caller's own entries only, taken before those two
				// keys are added, and stays null for a null or empty map.
				if (values == null) {
					values = new HashMap<String, Object>();
				} else {
					if (!values.isEmpty()) {
						game_money = new Gson().toJson(values);
					}
				}

				ConmonJs js;

				// Both variants forward the bridge's four post calls to this object's UI-thread
				// helpers. Only v >= 3 also hands the game data to the bridge.
				if (v >= 3) {
					js = new ConmonJs(this.activity, this.activityId,
							this.content, activityWebView.getHandler(),
							activityWebView) {
						public void postMessage(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								String msg) {
							ActivityInternal.this.postMessage(h5Callback, msg);
						}

						public void postError(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								int code, String msg) {
							ActivityInternal.this.postError(h5Callback, code,
									msg);
						}

						public void postStatus(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								String str) {
							ActivityInternal.this.postStatus(h5Callback, str);
						}

						public void postResult(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								String value, int code, String msg) {
							ActivityInternal.this.postResult(h5Callback,
									value, code, msg);
						}
					};
					js.setUserGameData(game_money);
				} else {
					js = new ConmonJs(this.activity, this.activityId,
							this.content, activityWebView.getHandler(),
							activityWebView) {
						public void postMessage(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								String msg) {
							ActivityInternal.this.postMessage(h5Callback, msg);
						}

						public void postError(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								int code, String msg) {
							ActivityInternal.this.postError(h5Callback, code,
									msg);
						}

						public void postStatus(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								String str) {
							ActivityInternal.this.postStatus(h5Callback, str);
						}

						public void postResult(
								ActivityV3Interface.ActivityH5Callback h5Callback,
								String value, int code, String msg) {
							ActivityInternal.this.postResult(h5Callback,
									value, code, msg);
						}
					};
				}
				// The listener connects page events such as returning to the game and posting user
				// info back to h5Callback and listener.
				js.setJsListener(createJsListener(activityWebView));

				// The bridge is registered on its own and again together with the objects from
				// getNativeJsInterfaces.
				activityWebView.addJsInterface(js);
				activityWebView.addJsInterfaces(js,
						js.getNativeJsInterfaces());

				values.put("v", v);
				String sdk_version = RemoteConfig.getInstance().getSdkVersion();
				values.put("sdk_version", sdk_version);

				// At this point the map always holds at least v and sdk_version, so extra_info is
				// always appended as the URL-encoded JSON of the whole map. An h5_url that already
				// contains "?" gets "&extra_info=" appended, and one without gets "?extra_info=".
				// For example, values {v=3, sdk_version=s} add the encoded form of a JSON object
				// with those two keys.
				if (values != null && values.size() != 0) {
					String urlEncoded = "";
					try {
						urlEncoded = URLEncoder.encode(
								new Gson().toJson(values),
								"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if (url.contains("?")) {
						url = url + "&extra_info=" + urlEncoded;
					} else {
						url = url + "?extra_info=" + urlEncoded;
					}
					// Game data is reported to the server only for v >= 3 and a caller map that
					// was not empty.
					if (v >= 3 && !TextUtils.isEmpty(game_money)) {
						reportPayInfo(game_money);
					}
				}
				CharSequence show_url = "show url:" + url;
				// The final URL is logged only when debug logging is enabled.
				if (UrlConfig.debugEnabled && show_url != null) {
					Log.i(logTag, show_url.toString());
				}

				// Loading is the last step, so the bridge and the listener are registered before
				// the page can call them.
				activityWebView.loadUrl(url, null);
			}
		}
	}

	/**
	 * Sends the game data JSON under event_key "payinfo" for this activity. ReportCallback only
	 * logs failures, so the outcome never reaches the host callbacks.
	 */
	private void reportPayInfo(String goodsInfo) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("game_money", goodsInfo);
		param.put("event_key", "payinfo");

		ActivityApi.postUserInfoEncoded(activityId, param,
				new ReportCallback(this));
	}

	/**
	 * Same plugin flow as the wish-pool branch of showActivity, but driven by a given map and
	 * without resetting the show status.
	 */
	private void showWishPool(Map<String, Object> map) {
		try {
			int wishTicketNum = (Integer) map.get("wishTicketNum");
			ActivityV3Interface h5Interface = (ActivityV3Interface) PluginManager
					.getInstance((Context) null).getPlugin("activity_h5");

			ActivityV3Interface.ActivityH5CallBackV2 callBackV2 = new ActivityV3Interface.ActivityH5CallBackV2() {

				@Override
				public void getUserInfo() {
					ActivityV3Interface.UserInfo userInfo = new ActivityV3Interface.UserInfo();
					String userid = (String) RemoteConfig.getInstance()
							.getValue("Userid");
					userInfo.setUserId(userid);
					ActivityV3Interface.ActivityResultCallBack resultCallBack = new ActivityV3Interface.ActivityResultCallBack() {

						public void onExit() {
						}
					};
					h5Interface.finishGetUserInfo(userInfo, resultCallBack);
				}

				@Override
				public void showPay() {
					ActivityV3Interface.PayState payState = new ActivityV3Interface.PayState() {

						public void finishPay(float payScore, float payMoney) {
						}
					};
					h5Interface.finishPay(payState);
				}
			};
			h5Interface.showActivityView(activity, activityId, wishTicketNum,
					callBackV2);
		} catch (Exception e) {
			e.printStackTrace();
			ActivityV3Interface.ActivityH5Callback act_h5_callback = this.h5Callback;
			String eventId = content.custom_event_id;
			postResult(act_h5_callback, eventId, -1,
					"not found wishTicketNum ");
		}
	}

	/**
	 * Same plugin flow as the award-bag branch of showActivity, but without a ticket count and
	 * without resetting the show status.
	 */
	private void showActivityView2() {
		try {
			ActivityV3Interface h5Interface = (ActivityV3Interface) PluginManager
					.getInstance((Context) null).getPlugin("activity_h5");
			ActivityV3Interface.ActivityH5CallBackV2 callBackV2 = new ActivityV3Interface.ActivityH5CallBackV2() {

				@Override
				public void getUserInfo() {
					ActivityV3Interface.UserInfo userInfo = new ActivityV3Interface.UserInfo();
					String userid = (String) RemoteConfig.getInstance()
							.getValue("Userid");
					userInfo.setUserId(userid);
					ActivityV3Interface.ActivityResultCallBack resultCallBack = new ActivityV3Interface.ActivityResultCallBack() {

						public void onExit() {
						}
					};
					h5Interface.finishGetUserInfo(userInfo, resultCallBack);
				}

				@Override
				public void showPay() {
					ActivityV3Interface.PayState payState = new ActivityV3Interface.PayState() {

						@Override
						public void finishPay(float payScore, float payMoney) {
						}
					};
					h5Interface.finishPay(payState);
				}
			};
			h5Interface.showActivityView(activity, activityId, callBackV2);
		} catch (Exception e1) {
			e1.printStackTrace();
			ActivityV3Interface.ActivityH5Callback act_h5_callback = this.h5Callback;
			String eventId = content.custom_event_id;
			postResult(act_h5_callback, eventId, -1, "see log.");
		}
	}

	/**
	 * Builds the same ConmonJs bridge as the web branch of showActivity, chosen by v, and attaches
	 * an ActivityJsListener. It returns the bridge without registering it on the view.
	 */
	private WebBaseJs createJs(ActivityWebView activityWebView,
			String game_money, int v) {
		WebBaseJs ret = null;
		ConmonJs js = null;

		if (v >= 3) {
			js = new ConmonJs(this.activity, this.activityId, this.content,
					activityWebView.getHandler(), activityWebView) {
				public void postMessage(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						String msg) {
					ActivityInternal.this.postMessage(h5Callback, msg);
				}

				public void postError(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						int code, String msg) {
					ActivityInternal.this.postError(h5Callback, code, msg);
				}

				public void postStatus(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						String str) {
					ActivityInternal.this.postStatus(h5Callback, str);
				}

				public void postResult(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						String value, int code, String msg) {
					ActivityInternal.this.postResult(h5Callback, value, code,
							msg);
				}
			};
			js.setUserGameData(game_money);
		} else {
			js = new ConmonJs(this.activity, this.activityId, this.content,
					activityWebView.getHandler(), activityWebView) {
				public void postMessage(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						String msg) {
					ActivityInternal.this.postMessage(h5Callback, msg);
				}

				public void postError(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						int code, String msg) {
					ActivityInternal.this.postError(h5Callback, code, msg);
				}

				public void postStatus(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						String str) {
					ActivityInternal.this.postStatus(h5Callback, str);
				}

				public void postResult(
						ActivityV3Interface.ActivityH5Callback h5Callback,
						String value, int code, String msg) {
					ActivityInternal.this.postResult(h5Callback, value, code,
							msg);
				}
			};

		}
		ConmonJs.JsListener jsListener = createJsListener(activityWebView);
		js.setJsListener(jsListener);
		ret = js;

		return ret;

	}

	/**
	 * Each bridge gets its own ActivityJsListener tied to this object and the given view, so a
	 * return to the game closes that view.
	 */
	private ConmonJs.JsListener createJsListener(ActivityWebView activityWebView) {
		return new ActivityJsListener(this, activityWebView);
	}

	/**
	 * The four post helpers share one pattern. Without an activity they do nothing. Otherwise they
	 * switch to the UI thread and call the given callback there, if it is not null. This one
	 * delivers a warning text through userWarringExit.
	 */
	private void postMessage(
			final ActivityV3Interface.ActivityH5Callback h5Callback,
			final String msg) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (h5Callback != null) {
						h5Callback.userWarringExit(msg);
					}
				}
			});
		}
	}

	/**
	 * Delivers a closed status string through showActivityClosed.
	 */
	private void postStatus(
			final ActivityV3Interface.ActivityH5Callback h5Callback,
			final String status) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (h5Callback != null) {
						h5Callback.showActivityClosed(status);
					}
				}
			});
		}
	}

	/**
	 * Package-visible so that ActivityOpenTask can report its open event. The callback receives
	 * the message first and the code second.
	 */
	void postError(
			final ActivityV3Interface.ActivityH5Callback h5Callback,
			final int code, final String msg) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (h5Callback != null) {
						h5Callback.showActivityError(msg, code);
					}
				}
			});
		}
	}

	/**
	 * Callers in this class fill these slots with the custom event id, a result code and a
	 * message, for example the event id, -75124 and the network error text.
	 */
	private void postResult(
			final ActivityV3Interface.ActivityH5Callback h5Callback,
			final String customEventId, final int cash, final String leftMoney) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (h5Callback != null) {
						h5Callback.showResult(customEventId, cash, leftMoney);
					}
				}
			});
		}
	}

	/**
	 * Both hooks are empty by default, so a subclass overrides only what it needs.
	 * ActivityJsListener calls onReturnToGame after h5Callback.returnToGame.
	 */
	public static abstract class ActivityListener {
		/**
		 * h5页点击返回游戏时回调
		 */
		public void onReturnToGame(String leftMoney, int cash) {
		}

		/**
		 * h5页点击PostUserInfo时回调
		 * 
		 * @param conmonJs
		 *            h5页对应的js操作对象
		 * @param resultMap
		 *            上报的信息
		 */
		public void onPostUserInfo(ConmonJs conmonJs,
				Map<String, Object> resultMap) {
		}
	}
}
