/*
 * Runs one purchase as an Android activity. It reads the product identifier, payment method and
 * display mode from the launching intent, looks up the item, and then either opens a selection or
 * charge-center dialog or goes straight to a payment plugin. preparePayment resolves the method
 * and its plugin and rebuilds the shared payParams map. startPaymentPlugin then creates a server
 * order first when the method asks for one, and pay and commonPayAction merge the item's config,
 * may generate a client order id, and post the plugin run. Results pass through notifyTransaction,
 * which counts statistics, may retry or reopen a selection dialog, sets finished, finishes the
 * activity and hands a result Bundle to PaymentPlugin.onTransactionFinished. Lifecycle callbacks
 * are forwarded to the active plugin, and onDestroy reports a cancel when no result was sent.
 */
package com.ixlavik.android.frame.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.android.frame.OrderIdFormatter;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.frame.PaymentRequester;
import com.ixlavik.android.frame.SecurityChecker;
import com.ixlavik.android.frame.SelectMeThod;
import com.ixlavik.android.frame.bean.ChargeMethod;
import com.ixlavik.android.frame.bean.ChargeWrapper;
import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.android.frame.methodcontrol.ThirdPartManager;
import com.ixlavik.android.frame.service.F1Service;
import com.ixlavik.android.notice.NoticeDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.SdkConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.RequestExecutor;
import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.dynamic.DynamicLoader;
import com.ixlavik.lib.dynamic.DynamicPluginInfo;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.PluginResult;
import com.ixlavik.lib.plugin.PluginResult.Status;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.ixlavik.lib.utils.BasicConfig;
import com.ixlavik.lib.utils.DeviceUtils;
import com.ixlavik.lib.utils.LogUtil;
import com.ixlavik.lib.utils.SerialUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class IxlavikActivity extends Activity
{
	/**
	 * The what code for messages that showNoticeDialog posts to handler; the title and content
	 * travel in a HashMap in Message.obj.
	 */
	static final int MSG_SHOW_NOTICE = 0x001;

	private static final String TAG = "ixlavikActivity";

	/**
	 * Sentinel method id. preparePayment reports CANCEL for it at once, and notifyTransaction
	 * builds and delivers the result bundle whenever methodId equals it.
	 */
	public static final int METHOD_CLOSE_PAYING = -2;

	/**
	 * Singleton fetched in onCreate. It supplies strings, item lookup, method config and runnable
	 * posting, and receives the final onTransactionFinished call.
	 */
	PaymentPlugin paymentPlugin;

	/**
	 * Config of the method being paid, set by preparePayment. Its need* flags are rewritten there
	 * and steer startPaymentPlugin, commonPayAction and orderCallback. It stays null until a
	 * lookup succeeds, which the count methods check before reading it.
	 */
	PaymentMethod paymentMethod;
	/**
	 * Item found by identifier in onCreate. Its product.price is overwritten by the intent price
	 * and again by every preparePayment call, so the bundle sent in notifyTransaction carries the
	 * last price used.
	 */
	Item chargeItem;

	/**
	 * 方式ID
	 */
	int methodId;

	/**
	 * Display mode passed in by the caller
	 */
	int showType;

	private static final String NOTICE_FLAG_KEY = "payment.notice.flag";
	private static final String NOTICE_CONTENT_KEY = "payment.notice.content";

	/**
	 * Default for the sms_code extra in onActivityResult; only a code that differs from it is
	 * added to the order extras.
	 */
	private static final int SMS_CODE_DEFAULT = 0x3df;
	public static final String TEL = "4000000000";
	/**
	 * Resolved from the PaymentPlugin singleton while this class is being initialized, so that
	 * singleton must already be able to return strings when the class first loads.
	 */
	public static final String COMPANY = PaymentPlugin.getInstance().getString("payment_game_company");

	/**
	 * Fetched again in each preparePayment call and used there to look up the plugin by name.
	 */
	private PluginManager pluginManager = null;

	/**
	 * Shown by showInstallPluginDialog when a required companion package is missing;
	 * closeInstallPluginDialog and onDestroy dismiss it.
	 */
	AlertDialog installPluginDialog;
	ProgressDialog loadingDialog;
	/**
	 * Method-list dialog built by displayPaymentList; closePaymentDialog and onDestroy dismiss it
	 * and clear the field.
	 */
	Dialog paymentDialog;
	Dialog lastPaymentDialog;
	/**
	 * Selection dialog from showSelectCenter. notifyTransaction dismisses it before delivering a
	 * final result, and leaves it up when the user may pick again.
	 */
	Dialog selectDialog;

	/**
	 * Set once the transaction result has been reported.
	 */
	boolean finished;

	/**
	 * Dialog asking the user whether the payment has been completed.
	 */
	AlertDialog paidNotifyDialog;

	boolean hasCharged;
	/**
	 * Plugin resolved by preparePayment. Lifecycle forwarding in onResume, onPause,
	 * onWindowFocusChanged, onNewIntent and onDestroy is skipped while it is null.
	 */
	AbstractPaymentPlugin paymentPluginImpl = null;

	/**
	 * Built in onCreate once the item is found; its getString backs the login_error messages.
	 */
	ResourceManager resourceManager;

	Dialog exitDialog = null;
	/**
	 * Package-added receiver registered by pay when a related package is missing. It is
	 * unregistered in onDestroy or through unregisterThirdPartPackageReceiver.
	 */
	private BroadcastReceiver thirdPartReceiver;

	/**
	 * From the intent, default -1. preparePayment rejects values of zero or less, and
	 * notifyTransaction delivers a result for any status when it is at most 1.
	 */
	private int methodsCount;

	/**
	 * Passed unchanged to the payment dialog built in displayPaymentList.
	 */
	boolean usedWallet = false;

	/**
	 * From the intent. It is forwarded to the plugin params, and it makes a non-NORMAL sign-up
	 * return report CANCEL in handleSchemeFromAlipayAlipayAgreement.
	 */
	private boolean isSubscription;

	/**
	 * In show type 5 this holds the intent's "method" while methodId takes first_methodid;
	 * notifyTransaction retries with this id once the first attempt does not end OK.
	 */
	private int firstMethodId;

	/**
	 * Echoed into the result bundle so the caller can match the outcome to its request.
	 */
	private int transactionId;

	private String wxPlanId;

	/**
	 * From the intent, default 1.0. Used in the fast-pay check in onCreate, in the plugin params
	 * and in the server order arguments.
	 */
	double customDiscount;

	/**
	 * True when the charge center was opened with a price extra; passed to the plugin and the
	 * payment dialog.
	 */
	boolean isFixPrice;

	/**
	 * Price remembered by showLastPaymentDialog so that onActivityResult can reopen the full list
	 * at the same price when a fast payment fails.
	 */
	float fixPrice;

	/**
	 * True only on the last-payment path (showLastPaymentDialog). onCreate and displayPaymentList
	 * clear it, and onActivityResult uses it to choose the fallback.
	 */
	boolean isFastPay;

	/**
	 * Reset by showSelectCenter. When true, notifyTransaction finishes the activity in show types
	 * 3 and 4 even for a cancel.
	 */
	boolean selectCenterClosed = false;

	/**
	 * 上次支付计费点
	 */
	int lastMethodId = -1;

	ChargeMethod selectedMethod = null;

	/**
	 * From the intent; only a true value is copied into the plugin params.
	 */
	private boolean fromMaturity = false;

	/**
	 * Only ORIENTATION_LANDSCAPE yields true; portrait and any other value yield false.
	 */
	boolean isLandscape()
	{
		int ori = getResources().getConfiguration().orientation;
		boolean result = false;
		if (ori == Configuration.ORIENTATION_LANDSCAPE)
		{
			result = true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT)
		{
			result = false;
		}
		return result;
	}

	/**
	 * NoticeHandler bound to this activity. notifyTransaction also posts its ReselectRunnable
	 * here.
	 */
	Handler handler = new NoticeHandler(this);

	/**
	 * Posts a message that shows the notice dialog after the given delay.
	 * 
	 * @param time delay in milliseconds
	 */
	public void showNoticeDialog(long time) {
		// The title and content are read from ChargeWrapper.chargeWrapper now, not when the
		// message is handled, so that object must be non-null at call time.
		Message m = handler.obtainMessage();
		m.what = MSG_SHOW_NOTICE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", ChargeWrapper.chargeWrapper.noticeTitle);
		params.put("content", ChargeWrapper.chargeWrapper.noticeContent);
		m.obj = params;
		handler.sendMessageDelayed(m, time);
	}

	/**
	 * 显示等待用户请求结果的窗口
	 * 
	 * @param title
	 */
	final void showWaitDialog(final String title) {
		// Any previous loading dialog is dismissed and dropped first, so at most one is
		// referenced. Errors from dismissing a window that is already gone are ignored.
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
			loadingDialog = null;
		}

		// The new dialog is created and shown inside a runnable posted through paymentPlugin, so
		// loadingDialog is assigned only when that runnable runs.
		paymentPlugin.post(new Runnable() {
			@Override
			public void run() {
				loadingDialog = DialogFactory.createLoadingDialog(IxlavikActivity.this, title);
				try {
					loadingDialog.show();
				} catch (Exception e) {
				}
			}
		});
	}

	void closeLoadingDialog() {
		// Dismiss errors are ignored and the field is cleared anyway, so a second call does
		// nothing; the two close methods below follow the same pattern.
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {
			}
			loadingDialog = null;
		}
	}

	void closePaymentDialog() {
		if (paymentDialog != null) {
			try {
				paymentDialog.dismiss();
			} catch (Exception e) {
			}
			paymentDialog = null;
		}
	}

	void closeLastPaymentDialog() {
		if (lastPaymentDialog != null) {
			try {
				lastPaymentDialog.dismiss();
			} catch (Exception e) {
			}
			lastPaymentDialog = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.i(TAG, "onNewIntent");
		// The sign-up return in the intent data is handled before the plugin receives the intent,
		// so the plugin sees the new payment state.
		handleSchemeFromAlipayAlipayAgreement(intent);
		if (paymentPluginImpl != null) {
			paymentPluginImpl.onNewIntent(this, intent);
		}
	}

	/**
	 * A data string whose status is NORMAL records a preference flag, switches to method 157 at
	 * the current item price and starts that payment. Any other status counts a cancel event. An
	 * intent without data is ignored.
	 */
	private void handleSchemeFromAlipayAlipayAgreement(Intent intent) {
		final String scheme = intent.getScheme();
		final String data = intent.getDataString();
		if (data == null) {
			return;
		}
		HashMap<String, String> mapRequest = getHashMapFormData(data);
		LogUtil.i(TAG, "scheme = " + scheme);
		LogUtil.i(TAG, "data = " + data);
		LogUtil.i(TAG, "mapRequest = " + mapRequest);
		String status = mapRequest.get("status");
		if (status != null && status.equals("NORMAL")) {
			IxlavikCache.get().getApplicationContext()
					.getSharedPreferences("ixlavik_p", MODE_PRIVATE).edit()
					.putBoolean("isAlipayFastUser", true).commit();
			// preparePayment replaces payParams with a fresh map, so the pay_from and
			// wallet_sign_status entries must be put after it or they would be lost.
			preparePayment(157, chargeItem.product.price);
			payParams.put("pay_from", Count.VALUE_CASUAL);
			payParams.put("wallet_sign_status", "success");
			Count.onActionReportEventSingle(Count.ALIPAY_FAST_AGREENMENTSIGN_WALLET_SUCCESS);
			startPaymentPlugin();
		} else {
			// Only subscription and show-type-5 flows end with a CANCEL result here; other flows
			// leave the activity as it is.
			if (isSubscription || showType == 5) {
				notifyTransaction(new PluginResult(Status.CANCEL));
			}
			Count.onActionReportEventSingle(Count.ALIPAY_FAST_AGREENMENTSIGN_WALLET_CANCEL);
		}
	}

	/**
	 * 从手机钱包网页返回的URL链接中取出参数信息封装成HashMap对象返回
	 * 
	 * @param data
	 * @return
	 */
	private HashMap<String, String> getHashMapFormData(String data) {
		// Splits on & and then on =, keeping only the first two parts of each piece. For example
		// "a=1&b&c=2=3" gives a→1, b→"" and c→2. Empty pieces are skipped, and nothing is
		// URL-decoded.
		HashMap<String, String> request = new HashMap<String, String>();
		String[] listSub = data.split("[&]");
		for (String item : listSub) {
			String[] sub = item.split("[=]");
			if (sub.length > 1) {
				request.put(sub[0], sub[1]);
			} else if (!sub[0].equals("")) {
				request.put(sub[0], "");
			}
		}
		return request;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SdkConfig.DEBUG) {
			Log.i(TAG, "onCreate");
		}

		// Set only on the first onCreate. It fixes both the client order id suffix and the
		// client_time and callback_use_time values reported on success.
		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}

		isFastPay = false;
		paymentPlugin = PaymentPlugin.getInstance();

		Intent intent = getIntent();
		methodId = intent.getIntExtra("method", -1);
		transactionId = intent.getIntExtra("transaction_id", -211901085);
		methodsCount = intent.getIntExtra("methods_count", -1);
		showType = intent.getIntExtra("show_type", 1);
		customDiscount = intent.getDoubleExtra("customDiscount", 1.0);
		isDirect = intent.getBooleanExtra("isDirect", false);

		isSubscription = intent.getBooleanExtra("subscription", false);

		wxPlanId = intent.getStringExtra("wxplanid");
		methodList = intent.getParcelableArrayListExtra("methods");
		final String identifier = intent.getStringExtra("identifier");
		// Ending with finished already true keeps onDestroy from reporting a CANCEL for a launch
		// that never started.
		if (TextUtils.isEmpty(identifier)) {
			finished = true;
			finish();
		} else {
			extraInfo = intent.getStringExtra("extral_info");
			serverId = intent.getStringExtra("server_id");
			roleId = intent.getStringExtra("role_id");

			descOnline = intent.getStringExtra("desc_online");
			fromMaturity = intent.getBooleanExtra("from_maturity", false);

			if (paymentPlugin != null) {
				chargeItem = paymentPlugin.findItemByIdentifier(identifier);
			}
			// An identifier with no matching item ends the activity the same way, without a
			// result.
			if (chargeItem == null) {
				finished = true;
				finish();
			} else {
				LogUtil.i(TAG, "mItem.product.price = " + chargeItem.product.price);
				// String and drawable paths are registered and then committed before
				// resourceManager.getString is used in the login checks.
				resourceManager = new ResourceManager(IxlavikCache.get().getApplicationContext());
				resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
				resourceManager.addDrawablePath("ixlavik/resouce", "drawable");
				resourceManager.commit();

				// The show types map as follows: 2 opens the charge center, 3 opens the selection
				// dialog, 5 pays with first_methodid and keeps "method" for a retry, and any other
				// value pays directly.
				if (showType == 2) {
					showChargeCenter();
				} else if (showType == 3) {
					showSelectCenter();
				} else if (showType == 5) {
					firstMethodId = methodId;
					methodId = intent.getIntExtra("first_methodid", -1);
					LogUtil.i(TAG, "first_methodid =  " + methodId);
					preparePayment(methodId, chargeItem.product.price);
					// When preparePayment rejects its input it has already called
					// notifyTransaction, which sets finished, so returning here avoids using a
					// plugin that was never resolved.
					if (finished) {
						return;
					}
					paymentPluginImpl.onCreate(IxlavikActivity.this, savedInstanceState);
					payParams.put("pay_from", Count.VALUE_CASUAL);
					payParams.put("usewallet", "true");
					startPaymentPlugin();
				} else {
					// The intent price replaces the configured one only when it is positive; the
					// -1 default keeps the item's price.
					float price = getIntent().getFloatExtra("price", -1);
					if (price > 0) {
						chargeItem.product.price = price;
					}
					// Method 31 is swapped for 157 when ThirdPartManager.canUseFastPay accepts the
					// price and discount, for example when a price of 6.0 with discount 1.0 is
					// accepted.
					if (methodId == 31
							&& ThirdPartManager.canUseFastPay(chargeItem.product.price,
									customDiscount)) {
						methodId = 157;
					}

					preparePayment(methodId, chargeItem.product.price);
					if (finished) {
						return;
					}
					paymentPluginImpl.onCreate(IxlavikActivity.this, savedInstanceState);
					payParams.put("pay_from", Count.VALUE_CASUAL);
					payParams.put("usewallet", "true");
					startPaymentPlugin();
				}
			}
		}
	}

	private ArrayList<SelectMeThod> methodList = null;

	/**
	 * Forces show type 3 and clears methodId, so later results follow the selection-dialog rules
	 * in notifyTransaction. The static ThirdPartManager.selectMode is set to 11 or 0 from the
	 * item's pay type; preparePayment and countResultEvnet read it to choose statistics events.
	 */
	final void showSelectCenter() {
		LogUtil.i(TAG, "showSelectCenter");
		selectCenterClosed = false;
		showType = 3;
		methodId = -1;
		if (selectDialog != null && selectDialog.isShowing()) {
			selectDialog.dismiss();
		}
		selectDialog = SelectDialogProvider.getInstance().createDialog(this, chargeItem.product.name,
				chargeItem.product.price, methodList,
				new SelectCallback(this));

		try {
			selectDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ThirdPartManager.getPayType(chargeItem.product.identifier) == 2) {
			ThirdPartManager.selectMode = 11;
			Count.onActionReportEventSingle(Count.NO_CENTER_SHOW_CASUAL_CENTER);
		} else {
			ThirdPartManager.selectMode = 0;
			Count.onActionReportEventSingle(Count.SHOW_CASUAL_CENTER);
		}
	}

	/**
	 * Dereferences the configured method directly, so getMethod must return a method for this id.
	 */
	final boolean isAlipayPluginFastExists(int methodId) {
		PaymentMethod payMethod = paymentPlugin.getMethod(methodId);
		return PluginManager.getInstance(this).isPluginExists(
				payMethod.methodLabelStringId);
	}

	/**
	 * Without a complete login it shows a toast and reports ERROR. Otherwise it shows the wait
	 * dialog and requests charge info asynchronously, and BalanceCallback carries the price.
	 */
	private void requestLdbBalanceFromServer(final float price) {
		LogUtil.i(TAG, "requestLdbBalanceFromServer");
		if (!isLogin()) {
			Toast.makeText(this, resourceManager.getString("login_error"), Toast.LENGTH_SHORT).show();
			notifyTransaction(new PluginResult(Status.ERROR, resourceManager.getString("login_error")));
		} else {
			showWaitDialog(paymentPlugin.getString("wait_for_server_response"));
			ChargeWrapper.requestChargeInfo(new BalanceCallback(this, price));
		}
	}

	/**
	 * A price extra of -1 means no fixed price. With a fixed price the balance is requested.
	 * Without one, the stored last method chooses the path: for example, a stored 79 leads to
	 * showLastPayment(79, -1).
	 */
	private void showChargeCenter() {
		LogUtil.d(TAG, "showChargeCenter");
		final float price = getIntent().getFloatExtra("price", -1);
		LogUtil.d(TAG, "showChargeCenter mPrice=" + price);
		isFixPrice = price != -1;
		LogUtil.d(TAG, "showChargeCenter isFix = " + isFixPrice);
		// Written by onActivityResult after a successful online or charge-center payment.
		lastMethodId = BasicConfig.getInt("last_method_id");
		if (isFixPrice) {
			requestLdbBalanceFromServer(price);
			LogUtil.d(TAG, "showChargeCenter isFix true methodId = " + lastMethodId);
		} else {
			LogUtil.d(TAG, "showChargeCenter isFix false methodId = " + lastMethodId);
			if (lastMethodId == -1 || lastMethodId == 41 || lastMethodId == 45) {
				showPaymentList(price);
			} else {
				showLastPayment(lastMethodId, price);
			}
		}
	}

	/**
	 * Runs the same login check and charge-info request as requestLdbBalanceFromServer.
	 */
	final void showPaymentList(final float price) {
		LogUtil.d(TAG, "showPaymentList");
		if (!isLogin()) {
			Toast.makeText(this, resourceManager.getString("login_error"), Toast.LENGTH_SHORT).show();
			notifyTransaction(new PluginResult(Status.ERROR, resourceManager.getString("login_error")));
		} else {
			showWaitDialog(paymentPlugin.getString("wait_for_server_response"));
			ChargeWrapper.requestChargeInfo(new BalanceCallback(this, price));
		}
	}

	/**
	 * Reads result and balance from ChargeWrapper.chargeWrapper, so that object must be non-null
	 * by this call. Clearing isFastPay here makes a later failure in onActivityResult stop
	 * reopening this list.
	 */
	final void displayPaymentList(final float price) {
		LogUtil.i(TAG, "displayPaymentList");
		isFastPay = false;

		paymentDialog = DialogFactory.createPaymentDialog(
				IxlavikActivity.this,
				descOnline,
				price,
				isFixPrice,
				ChargeWrapper.chargeWrapper.result,
				usedWallet,
				ChargeWrapper.chargeWrapper.balance,
				new PaymentDialogCallback(this));
		paymentDialog.setOnKeyListener(new PaymentKeyListener(this));
		paymentDialog.show();
		Count.onActionReportEventOne(chargeItem.product.id, Count.GAME_CENTER_INTERFACE, "");
	}

	/**
	 * Maps a method id to its click event. Any id outside the switch reports an empty event name
	 * along with the id as text.
	 */
	final void countWithMethod(int methodId, String payFrom) {
		String method = methodId+"";
		String tmp = "";
		switch (methodId)
		{
			case 31:
				tmp = Count.ALIPAY_CLICK;
				break;
			case 79:
				tmp = Count.WECHAT_PAY_CLICK;
				break;
			case 27:
				tmp = Count.UPMP_CLICK;
				break;
			case 132:
				tmp = Count.LEDOUBI_CLICK;
				break;
			case 23:
				tmp = Count.TENPAY_CLICK;
				break;
			case 44:
				tmp = Count.YILIAN_CLICK;
				break;
			case 45:
				tmp = Count.CARD_19PAY_CLICK;
				break;
			case 41:
				tmp = Count.CARD_PAY_CLICK;
				break;
		}
		LogUtil.i(TAG, tmp.toString());
		Count.onActionReportEvent(chargeItem.product.id, tmp, payFrom, method);
	}

	/**
	 * Stores the method id and requests charge info; LastPaymentCallback receives the resolved
	 * method and the price. getMethod must return non-null, because its description is read here.
	 */
	final void showLastPayment(int methodId, float price) {
		LogUtil.d(TAG, "showLastPayment:" + methodId);
		this.methodId = methodId;
		ChargeMethod cm = new ChargeMethod();
		cm.identifier = methodId;
		PaymentMethod chargeMothodName = paymentPlugin.getMethod(methodId);
		cm.name = chargeMothodName.description;
		showWaitDialog(paymentPlugin.getString("wait_for_server_response"));
		ChargeWrapper.requestChargeInfo(new LastPaymentCallback(this, chargeMothodName, price));
	}

	/**
	 * Starts payment without showing a dialog. It marks fast pay and keeps the price for the
	 * fallback in onActivityResult, prepares the stored methodId, tags pay_from as online fast,
	 * counts the click and starts the plugin.
	 */
	final void showLastPaymentDialog(ChargeMethod cm, final float price) {
		LogUtil.i(TAG, "showLastPaymentDialog");
		isFastPay = true;
		fixPrice = price;
		preparePayment(methodId, price);
		payParams.put("pay_from", Count.VALUE_ONLINE_FAST);
		countWithMethod(methodId, Count.VALUE_ONLINE_FAST);
		startPaymentPlugin();
	}

	/**
	 * Blocks the calling thread until the GET request for get_ldb_notice, with the channel id,
	 * returns.
	 */
	Object requestPaymentNotice() {
		HashMap<String, Object> requestParams = new HashMap<String, Object>();
		requestParams.put("channel", IxlavikCache.get().getChannelId());
		return RequestExecutor.makeBlockRequest("GET",
				"get_ldb_notice", requestParams, 1048833, null);
	}

	/**
	 * 计费流程参数
	 */
	HashMap<String, Object> payParams;

	private String descOnline;
	private long startTime;
	String extraInfo;
	String serverId;
	private String roleId;
	boolean isDirect = false;

	/**
	 * Checks run in order: close sentinel, bad arguments, owned item, unknown method, then plugin
	 * lookup. Each failure reports through notifyTransaction and stops, so callers test finished
	 * before going on.
	 */
	final void preparePayment(int methodId, float price) {
		this.methodId = methodId;
		chargeItem.product.price = price;
		pluginManager = PluginManager.getInstance(this);
		if (this.methodId == METHOD_CLOSE_PAYING) {
			notifyTransaction(new PluginResult(Status.CANCEL));
			return;
		}

		if (chargeItem == null || this.methodId == -1 || methodsCount <= 0) {
			Log.e(TAG, "unknown arguments passed in");
			notifyTransaction(new PluginResult(Status.ERROR, "invalid args"));
			return;
		}

		if (chargeItem.isOwned) {
			Log.e(TAG, "product already owned.");
			notifyTransaction(new PluginResult(Status.ERROR, "already owned"));
			return;
		}

		paymentMethod = paymentPlugin.getMethod(this.methodId);
		if (paymentMethod == null) {
			Log.e(TAG, "found no method in ixlavik_plugins_config.xml, id=" + this.methodId);
			notifyTransaction(new PluginResult(Status.ERROR, "config error"));
			return;
		}
		LogUtil.i(TAG, "=====>enter pay methodId=" + paymentMethod.methodId
				+ "  plugin=" + paymentMethod.pluginName);

		PaymentMethod method = paymentMethod;
		// Counts a "shown" statistics event chosen by the static selectMode and by whether the
		// method is a third-party one; modes outside those listed count nothing.
		if (ThirdPartManager.selectMode == 0) {
			if (!method.isThirdPartPay) {
				Count.onActionReportEventSingle(Count.CENTER_SMS_PAY);
			} else {
				if (method.methodId == 31) {
					Count.onActionReportEventSingle(Count.CENTER_ALIPAY);
				} else if (method.methodId == 79) {
					Count.onActionReportEventSingle(Count.CENTER_WECHAT);
				} else if (method.methodId == 44) {
					Count.onActionReportEventSingle(Count.CENTER_YLPAY);
				}
			}
		} else if (ThirdPartManager.selectMode == 1) {
			if (!method.isThirdPartPay) {
				Count.onActionReportEventSingle(Count.SMS_FAST_SHOW);
			} else {
				if (method.methodId == 31) {
					Count.onActionReportEventSingle(Count.ALIPAY_FAST_LAST_SHOW);
				} else if (method.methodId == 79) {
					Count.onActionReportEventSingle(Count.WECHAT_FAST_LAST_SHOW);
				} else if (method.methodId == 44) {
					Count.onActionReportEventSingle(Count.YLPAY_FAST_LAST_SHOW);
				}
			}
		} else if (ThirdPartManager.selectMode == 2) {
			if (!method.isThirdPartPay) {
				Count.onActionReportEventSingle(Count.SMS_FAST_SHOW);
			} else {
				if (method.methodId == 31) {
					Count.onActionReportEventSingle(Count.ALIPAY_GAME_SHOW);
				} else if (method.methodId == 79) {
					Count.onActionReportEventSingle(Count.WECHAT_GAME_SHOW);
				} else if (method.methodId == 44) {
					Count.onActionReportEventSingle(Count.YLPAY_GAME_SHOW);
				}
			}
		} else if (ThirdPartManager.selectMode == 3) {
			if (method.methodId == 31) {
				Count.onActionReportEventSingle(Count.ALIPAY_ALIPAYDATA_SHOW);
			}
		} else if (ThirdPartManager.selectMode == 12) {
			if (!method.isThirdPartPay) {
				Count.onActionReportEventSingle(Count.NO_CENTER_SMS_FAST_SHOW);
			}
		} else if (ThirdPartManager.selectMode == 11) {
			if (!method.isThirdPartPay) {
				Count.onActionReportEventSingle(Count.NO_CENTER_SMS_CENTER_PAY_CLICK);
			} else {
				if (method.methodId == 31) {
					Count.onActionReportEventSingle(Count.NO_CENTER_ALIPAY_CENTER_CLICK);
				} else if (method.methodId == 79) {
					Count.onActionReportEventSingle(Count.NO_CENTER_WECHAT_CENTER_CLICK);
				} else if (method.methodId == 44) {
					Count.onActionReportEventSingle(Count.NO_CENTER_YLPAY_CENTER_CLICK);
				}
			}
		}

		// Everything the plugin needs to build its request, including this activity as the
		// context; it becomes payParams below.
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("context", this);
		params.put("tel", TEL);
		params.put("company", COMPANY);
		params.put("name", chargeItem.product.name);
		params.put("desc", chargeItem.product.description);
		params.put("price", price);
		params.put("game.name", DeviceUtils.getGameName(this));

		params.put("id", chargeItem.product.id);
		params.put("identifier", chargeItem.product.identifier);
		params.put("icon", chargeItem.product.icon);

		params.put("extraInfo", extraInfo);

		params.put("serverId", serverId);
		params.put("roleId", roleId);
		params.put("type", chargeItem.product.type);
		params.put("methodid", String.valueOf(this.methodId));
		params.put("customDiscount", String.valueOf(customDiscount));
		params.put("subscription", isSubscription);
		params.put("desc_online", descOnline);
		params.put("isFix", isFixPrice);
		params.put("isFastPay", isFastPay);
		params.put("wxplanid", wxPlanId);
		if (fromMaturity) {
			params.put("from_maturity", true);

		}

		// Discounts are passed only when the list is non-empty, and the balance only when it is
		// not "-1".
		if (ChargeWrapper.chargeWrapper != null) {
			if (ChargeWrapper.chargeWrapper.discount.size() != 0) {
				params.put("discount", ChargeWrapper.chargeWrapper.discount);
			}
			if (!"-1".equals(ChargeWrapper.chargeWrapper.balance)) {
				params.put("balance", ChargeWrapper.chargeWrapper.balance);
			}
		}

		payParams = params;

		boolean gotoNext = true;

		if (paymentMethod == null) {
			Log.e(TAG, "found no method in ixlavik_plugins_config.xml, id=" + this.methodId);
			gotoNext = false;
		} else {
			String pluginName = paymentMethod.pluginName;
			if (TextUtils.isEmpty(pluginName)) {
				Log.e(TAG, "method in ixlavik_plugins_config.xml maps an empty plugin, id=" + this.methodId);
				gotoNext = false;
			} else {
				paymentPluginImpl = (AbstractPaymentPlugin) pluginManager
						.getPlugin(pluginName);
				int createOrderPoint = paymentPluginImpl
						.getCreateOrderPoint(paymentMethod);

				Log.d(TAG, "point:" + createOrderPoint);

				// The plugin's order point sets the three order flags: 1 creates a server order
				// before paying, 2 creates it after paying, 3 generates a client order id, and 4
				// does none. Other values keep the configured flags. The changed method is written
				// back through modifyPaymentMethod.
				switch (createOrderPoint) {
					case 1:
						paymentMethod.needCreateOrderFromServer = true;
						paymentMethod.needCreateOrderAfterPaid = false;
						paymentMethod.needGenerateOrder = false;
						break;
					case 2:
						paymentMethod.needCreateOrderFromServer = false;
						paymentMethod.needCreateOrderAfterPaid = true;
						paymentMethod.needGenerateOrder = false;
						break;
					case 3:
						paymentMethod.needCreateOrderFromServer = false;
						paymentMethod.needCreateOrderAfterPaid = false;
						paymentMethod.needGenerateOrder = true;
						break;
					case 4:
						paymentMethod.needCreateOrderFromServer = false;
						paymentMethod.needCreateOrderAfterPaid = false;
						paymentMethod.needGenerateOrder = false;
						break;
				}
				paymentPlugin.modifyPaymentMethod(paymentMethod);
			}
		}

		if (!gotoNext) {
			notifyTransaction(new PluginResult(Status.ERROR, "config error"));
		}
	}

	/**
	 * Returns early only when a dialog already exists and a result was sent; otherwise a new
	 * dialog is built each time. Exceptions during show are printed only while the transaction is
	 * still open.
	 */
	void showPaidNotify() {
		if (paidNotifyDialog != null && finished) {
			return;
		}

		AlertDialog.Builder builder = new PaidNotifyBuilder(this, IxlavikActivity.this);
		builder.setTitle(paymentPlugin.getString("paid_notify_title"));
		builder.setMessage(paymentPlugin.getString("paid_notify_msg"));
		builder.setPositiveButton(paymentPlugin.getString("paid_notify_ok"),
				new PaidOkListener(this));
		builder.setNegativeButton(paymentPlugin.getString("paid_notify_cancel"),
				new PaidCancelListener(this));
		builder.setOnCancelListener(new PaidDismissListener(this));
		// Non-cancelable, so the back key cannot close the dialog; the user must choose one of its
		// two buttons.
		builder.setCancelable(false);

		try {
			paidNotifyDialog = builder.create();
			paidNotifyDialog.show();

		} catch (Exception e) {
			if (!finished) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requires a successful preparePayment, because paymentMethod is dereferenced here.
	 */
	final void startPaymentPlugin() {
		LogUtil.i(TAG, "startPaymentPlugin");
		if (paymentMethod.needCreateOrderFromServer) {
			createOrder(orderCallback);
		} else {
			pay();
		}
	}

	/**
	 * Copies the item's payConfig section named by the method's payConfigKey into payParams,
	 * overwriting equal keys. A key without any payConfig on the item throws; a missing section is
	 * skipped.
	 */
	private void generateParamsFromConfig() {
		String payConfigKey = paymentMethod.payConfigKey;
		if (!TextUtils.isEmpty(payConfigKey)) {
			HashMap<String, HashMap<String, String>> payConfig = chargeItem.payConfig;

			if (payConfig == null) {
				throw new RuntimeException("products.txt is error!!!");
			}

			HashMap<String, String> configItem = payConfig.get(payConfigKey);
			if (configItem != null) {
				HashMap<String, Object> params = payParams;
				Iterator<String> iter = configItem.keySet().iterator();
				String tag, value;
				while (iter.hasNext()) {
					tag = iter.next();
					value = configItem.get(tag);
					params.put(tag, value);
				}
			}
		}
	}

	/**
	 * Builds a client-side order id and stores it in the pay params.
	 */
	private void generateOrderId() {
		// The joined form is user_game_channel_product_startTime. For example user 12, game 3,
		// channel 7, product p1 and start 1000 give "12_3_7_p1_1000" before
		// OrderIdFormatter.disturb. Because startTime is fixed per activity, a retry rebuilds the
		// same base.
		String preOrderId = (String) IxlavikCache.get().get("user_id") + "_"
				+ (String) IxlavikCache.get().get("game_id") + "_"
				+ IxlavikCache.get().getChannelId() + "_"
				+ chargeItem.product.id + "_" + startTime;

		if (SdkConfig.DEBUG) {
			Log.i(TAG, "before disturbing, orderId=" + preOrderId);
		}

		String orderId = OrderIdFormatter.disturb(preOrderId);

		if (SdkConfig.DEBUG) {
			Log.i(TAG, "after disturbing, orderId=" + orderId);
		}

		payParams.put("order.id", orderId);
	}

	@Override
	public AssetManager getAssets() {
		// When a dynamic plugin is loaded for the current package, its assets are served instead
		// of the app's own.
		DynamicPluginInfo info = DynamicLoader.getInstance(this).getPluginInfo(PaymentPlugin.getInstance().getCurPackageName());
		AssetManager am;
		if (info != null) {
			LogUtil.d(TAG, "getAssets for dex");
			am = info.assetManager;
		} else {
			LogUtil.d(TAG, "getAssets for super");
			am = super.getAssets();
		}
		return am;
	}

	@Override
	public Resources getResources() {
		// Resources follow the same rule as getAssets, so the layouts and strings of a loaded
		// plugin resolve inside this activity.
		DynamicPluginInfo info = DynamicLoader.getInstance(this).getPluginInfo(PaymentPlugin.getInstance().getCurPackageName());
		if (info != null) {
			return info.resources;
		}

		return super.getResources();
	}

	/**
	 * Config is merged before the order id is generated, so a config entry named order.id is
	 * overwritten by the generated one. The plugin itself runs in PayRunnable, posted through
	 * paymentPlugin.
	 */
	final void commonPayAction() {
		LogUtil.i(TAG, "commonPayAction");
		generateParamsFromConfig();
		if (paymentMethod.needGenerateOrder) {
			generateOrderId();
		}
		paymentPlugin.post(new PayRunnable(this));
	}

	void showExitDialog() {
		exitDialog = DialogFactory.createExitDialog(this, new ExitCallback(this));
		exitDialog.show();
	}

	/**
	 * When the related package is missing, the install dialog is shown and a package-added
	 * receiver is registered, and execution still continues into commonPayAction.
	 */
	final void pay() {
		LogUtil.i(TAG, "pay");
		if (paymentMethod.needRelatedApk) {
			String packageName = paymentMethod.relatedApkPackage;
			// A method flagged as needing a companion package must name it in relatedApkPackage;
			// an empty name throws at once.
			if (TextUtils.isEmpty(packageName)) {
				throw new RuntimeException("need related apk, but attribute " +
						"'relatedApkPackage' was not set");
			} else {
				try {
					getPackageManager().getPackageInfo(packageName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					showInstallPluginDialog();
					registerThirdPartPayPackageReceiver(packageName);
				}
			}
		}
		commonPayAction();
	}

	/**
	 * The dialog has only a negative button and a cancel listener, and the builder's show both
	 * creates the dialog and displays it.
	 */
	private void showInstallPluginDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(paymentPlugin.getString("tips_install_apk_plugin"));
		builder.setNegativeButton(paymentPlugin.getString("not_installed"),
				new InstallCancelListener(this));
		builder.setOnCancelListener(new InstallDismissListener(this));
		installPluginDialog = builder.show();
	}

	void closeInstallPluginDialog() {
		if (installPluginDialog != null) {
			try {
				installPluginDialog.dismiss();
			} catch (Exception e) {
			}
			installPluginDialog = null;
		}
	}

	NoticeDialog noticeDialog;

	/**
	 * All outcomes pass through here. Statistics come first, then a possible retry for show type
	 * 5. Otherwise the method marks the transaction finished, decides whether to finish the
	 * activity, and delivers a result bundle for final states.
	 */
	final void notifyTransaction(PluginResult result) {
		Status status = result.getStatus();
		LogUtil.i(TAG, "showType = " + showType);

		// Extra statistics for the two-step flow (show type 5) and the fast-first flow (show type
		// 6).
		if (5 == showType) {
			countTwiceResultEvent(status);
		}
		if (6 == showType) {
			countFastFirstEvent(status);
		}

		// Two-step retry. For example, first_methodid 157 cancels while method is 31: the activity
		// prepares 31 and starts again, leaving finished false. When 31 then reports, methodId
		// equals firstMethodId and the code falls through to the final handling. 1001 as the first
		// id disables the retry.
		if (5 == showType && status != Status.OK && firstMethodId != methodId
				&& firstMethodId != 1001) {
			LogUtil.i(TAG, "second  pay == " + firstMethodId);
			preparePayment(firstMethodId, chargeItem.product.price);
			startPaymentPlugin();
		} else {
			if (selectDialog != null) {
				LogUtil.i(TAG, "selectdialog = " + selectDialog.isShowing());
			}
			
			// Set before any finish call so onDestroy does not report a second CANCEL.
			finished = true;

			if (SdkConfig.DEBUG) {
				Log.i(TAG, "notify transaction result...");
			}

			if (paidNotifyDialog != null && paidNotifyDialog.isShowing()) {
				paidNotifyDialog.dismiss();
			}

			boolean mIsShowAgain = false;
			boolean mIsShowThird = false;
			
			countResultEvnet(status);

			LogUtil.i(TAG, "third = "
					+ ThirdPartManager.isRecentlyCancelled(this.methodId) + "   methodId = "
					+ this.methodId);
			// Show type 4 finishes on OK, ERROR or a closed selection. A cancel keeps the activity
			// open only when ThirdPartManager.isRecentlyCancelled reports the method; a reselect
			// runnable is then posted.
			if (showType == 4) {
				if (status == Status.OK || status == Status.ERROR || selectCenterClosed) {
					finish();
				} else {
					if (ThirdPartManager.isRecentlyCancelled(this.methodId)) {
						mIsShowThird = true;
					} else {
						finish();
					}
				}
			} else if (showType == 3) {
				if (status == Status.OK || status == Status.ERROR || selectCenterClosed) {
					finish();
				} else {
					mIsShowAgain = true;
				}
			} else {
				// Other show types finish on every status except CREATED_ORDER.
				if (status != Status.CREATED_ORDER) {
					finish();
				}
			}

			// Toasts are shown only for error messages equal to one of these three known strings.
			if (status == Status.ERROR) {
				String tip = result.getMessage();
				LogUtil.d(TAG, "notifyTransaction ERROR:" + ((tip == null) ? "" : tip));

				if ("not_supported".equals(tip)) {
					paymentPlugin.makeToast(paymentPlugin.getString("method_not_supported"));
				}
				if (paymentPlugin.getString("NETWORK_ERROR").equals(tip)) {
					paymentPlugin.makeToast(paymentPlugin.getString("NETWORK_ERROR"));
				}
				if (paymentPlugin.getString("login_error").equals(tip)) {
					paymentPlugin.makeToast(paymentPlugin.getString("login_error"));
				}
			}
			// A result is delivered only for these cases. For example, a CANCEL in show type 1
			// with methodsCount 3 finishes the activity without calling onTransactionFinished.
			if (methodId == METHOD_CLOSE_PAYING
					|| status == Status.OK
					|| status == Status.WAIT
					|| methodsCount <= 1) {
				Bundle res = new Bundle();
				int type = chargeItem.product.type;
				res.putInt("transaction_id", transactionId);
				res.putInt("type", type);
				res.putString("product_id", chargeItem.product.id);
				res.putInt("method", this.methodId);
				res.putString("identifier", chargeItem.product.identifier);
				res.putFloat("price", chargeItem.product.price);
				if (paymentMethod != null) {
					res.putBoolean("is_third_party", paymentMethod.isThirdPartPay);
				} else {
					res.putBoolean("is_third_party", true);
				}
				// Product type 3 maps to order type 8, as in createOrderBeforePaid; all others map
				// to 2.
				res.putInt("order_type", (type == 3) ? 8 : 2);
				if (status == Status.OK) {
					String actId = paymentPlugin.getCurrentGivensId();
					if (actId != null) {
						res.putString("act_id", actId);
					}
					Bundle extra = new Bundle();
					// Times are in seconds. A start of 1,000,000 ms and a now of 1,045,500 ms give
					// a client_time of 1000 and a callback_use_time of 45.
					extra.putLong("client_time", startTime / 1000);
					long now = System.currentTimeMillis();
					extra.putLong("callback_use_time", (now - startTime) / 1000);
					extra.putString("net_type", DeviceUtils.getNetType(this));
					extra.putString("ip", DeviceUtils.getIpAddress());
					SecurityChecker mSc = new SecurityChecker();
					extra.putString("security_software", mSc.getSecuritySoftware(this));
					extra.putString(
							"os",
							(DeviceUtils.isAppInstalled(this, "com.miui.backup") ? "MIUI-" : "")
									+ Build.VERSION.INCREMENTAL);
					extra.putString("imsi", DeviceUtils.getImsi(this));
					extra.putString("imei", DeviceUtils.getImei(this));
					extra.putString("apk_sign", DeviceUtils.getApkSign(this));
					// With message type 2 the raw message is a JsonObject. Each non-null entry is
					// copied as a string; getAsString throws for arrays and objects, and those
					// entries are skipped one by one. The method id is added to the JSON after the
					// copy, so it does not appear in the bundle.
					if (result.getMessageType() == 2) {
						JsonObject orderExtras = (JsonObject) result.getRawMessage();
						Set<Map.Entry<String, JsonElement>> set = orderExtras.entrySet();
						if (set.size() > 0) {
							for (Map.Entry<String, JsonElement> entry : set) {
								try {
									if (entry.getValue() != null && !entry.getValue().isJsonNull()) {
										extra.putString(entry.getKey(), entry.getValue().getAsString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						orderExtras.addProperty("method", methodId);
					}
					res.putBundle("order_details", extra);
				}
				if (payParams != null) {
					// String.valueOf turns a missing entry into the text "null", so both keys are
					// always present in the bundle.
					String orderId = String.valueOf(payParams.get("order.id"));
					String thirdStatusCode = String.valueOf(payParams.get("third_status_code"));
					res.putString("order_id", orderId);
					res.putString("third_status_code", thirdStatusCode);
					LogUtil.i(TAG, "orderId = " + orderId);
					LogUtil.i(TAG, "third_status_code = " + thirdStatusCode);
				}
				// The reselect path posts ReselectRunnable instead of the callback. The show-again
				// path sends nothing and leaves the selection dialog up.
				if (mIsShowThird) {
					Handler mRefreshHandler = handler;
					mRefreshHandler.post(new ReselectRunnable(this));
				} else if (!mIsShowAgain) {
					if (selectDialog != null && selectDialog.isShowing()) {
						selectDialog.dismiss();
					}
					paymentPlugin
							.onTransactionFinished(paymentPluginImpl, res, result, showType);
				}
			}
		}
	}

	/**
	 * Reports the result of the two-step payment flow.
	 * 
	 * @param status
	 */
	private void countTwiceResultEvent(Status status) {
		if (paymentMethod == null) {
			return;
		}
		if (status == Status.CANCEL) {
			switch (paymentMethod.methodId) {
				case 31:
					Count.onActionReportEventSingle(Count.TWICE_ALIPAY_CANCEL);
					break;
				case 79:
					Count.onActionReportEventSingle(Count.TWICE_WECHAT_CANCEL);
					break;
				case 161:
					Count.onActionReportEventSingle(Count.TWICE_WECHAT_H5_CANCEL);
					break;
				case 44:
					Count.onActionReportEventSingle(Count.TWICE_YILIAN_CANCEL);
					break;
				case 157:
					Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAST_CANCEL);
			}
		} else if (status == Status.ERROR) {
			switch (paymentMethod.methodId) {
				case 31:
					Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAIL);
					break;
				case 79:
					Count.onActionReportEventSingle(Count.TWICE_WECHAT_FAIL);
					break;
				case 161:
					Count.onActionReportEventSingle(Count.TWICE_WECHAT_H5_FAIL);
					break;
				case 44:
					Count.onActionReportEventSingle(Count.TWICE_YILIAN_FAIL);
					break;
				case 157:
					Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAST_FAIL);
					break;
			}
		} else if (status == Status.OK) {
			switch (paymentMethod.methodId) {
				case 31:
					Count.onActionReportEventSingle(Count.TWICE_ALIPAY_SUCCESS);
					break;
				case 79:
					Count.onActionReportEventSingle(Count.TWICE_WECHAT_SUCCESS);
					break;
				case 161:
					Count.onActionReportEventSingle(Count.TWICE_WECHAT_H5_SUCCESS);
					break;
				case 44:
					Count.onActionReportEventSingle(Count.TWICE_YILIAN_SUCCESS);
					break;
				case 157:
					Count.onActionReportEventSingle(Count.TWICE_ALIPAY_FAST_SUCCESS);
					break;
			}
		}
	}

	/**
	 * Reports the result of the fast-first payment flow.
	 * 
	 * @param status
	 */
	private void countFastFirstEvent(Status status) {
		if (paymentMethod == null) {
			return;
		}
		if (status == Status.CANCEL) {
			switch (paymentMethod.methodId) {
				case 157:
					Count.onActionReportEventSingle(Count.FAST_FIRST_ALIPAY_CANCEL);
					break;
				case 236:
					Count.onActionReportEventSingle(Count.FAST_FIRST_WECHAT_CANCEL);
					break;
			}
		} else if (status == Status.ERROR) {
			switch (paymentMethod.methodId) {
				case 157:
					Count.onActionReportEventSingle(Count.FAST_FIRST_ALIPAY_FAIL);
					break;
				case 236:
					Count.onActionReportEventSingle(Count.FAST_FIRST_WECHAT_FAIL);
					break;
			}
		} else if (status == Status.OK) {
			switch (paymentMethod.methodId) {
				case 157:
					Count.onActionReportEventSingle(Count.FAST_FIRST_ALIPAY_SUCCESS);
					break;
				case 236:
					Count.onActionReportEventSingle(Count.FAST_FIRST_WECHAT_SUCCESS);
					break;
			}
		}
	}

	/**
	 * 计费结果
	 * 
	 * @param status
	 */
	private void countResultEvnet(Status status) {
		if (paymentMethod == null) {
			return;
		}

		if (status == Status.CANCEL) {
			PaymentMethod method = paymentMethod;
			if (ThirdPartManager.selectMode == 0) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_CENTER_PAY_CANCEL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_CENTER_CANCEL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_CENTER_CANCEL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_CENTER_CANCEL);
					}
				}
			} else if (ThirdPartManager.selectMode == 1) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_FAST_CANCEL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_FAST_LAST_CANCEL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_FAST_LAST_CANCEL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_FAST_LAST_CANCEL);
					}
				}
			} else if (ThirdPartManager.selectMode == 2) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_FAST_CANCEL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_GAME_CANCEL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_GAME_CANCEL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_GAME_CANCEL);
					}
				}
			} else if (ThirdPartManager.selectMode == 3) {
				if (method.methodId == 31) {
					Count.onActionReportEventSingle(Count.ALIPAY_ALIPAYDATA_CANCEL);
				}
			} else if (ThirdPartManager.selectMode == 12) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.NO_CENTER_SMS_FAST_CANCEL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_FAST_LAST_CANCEL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_FAST_LAST_CANCEL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_FAST_LAST_CANCEL);
					}
				}
			} else if (ThirdPartManager.selectMode == 11) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.NO_CENTER_SMS_CENTER_PAY_CANCEL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.NO_CENTER_ALIPAY_CENTER_CANCEL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.NO_CENTER_WECHAT_CENTER_CANCEL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.NO_CENTER_YLPAY_CENTER_CANCEL);
					}
				}
			}
		} else if (status == Status.ERROR) {
			PaymentMethod method = paymentMethod;
			if (ThirdPartManager.selectMode == 0) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_CENTER_PAY_FAIL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_CENTER_FAIL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_CENTER_FAIL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_CENTER_FAIL);
					}
				}
			} else if (ThirdPartManager.selectMode == 1) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_FAST_FAIL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_FAST_LAST_FAIL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_FAST_LAST_FAIL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_FAST_LAST_FAIL);
					}
				}
			} else if (ThirdPartManager.selectMode == 2) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_FAST_FAIL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_GAME_FAIL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_GAME_FAIL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_GAME_FAIL);
					}
				}
			} else if (ThirdPartManager.selectMode == 3) {
				if (method.methodId == 31) {
					Count.onActionReportEventSingle(Count.ALIPAY_ALIPAYDATA_FAIL);
				}
			} else if (ThirdPartManager.selectMode == 12) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.NO_CENTER_SMS_FAST_FAIL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_FAST_LAST_FAIL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_FAST_LAST_FAIL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_FAST_LAST_FAIL);
					}
				}
			} else if (ThirdPartManager.selectMode == 11) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.NO_CENTER_SMS_CENTER_PAY_FAIL);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.NO_CENTER_ALIPAY_CENTER_FAIL);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.NO_CENTER_WECHAT_CENTER_FAIL);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.NO_CENTER_YLPAY_CENTER_FAIL);
					}
				}
			}
		} else if (status == Status.OK) {
			PaymentMethod method = paymentMethod;
			if (ThirdPartManager.selectMode == 0) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_CENTER_PAY_SUCCESS);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_CENTER_SUCCESS);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_CENTER_SUCCESS);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_CENTER_SUCCESS);
					}
				}
			} else if (ThirdPartManager.selectMode == 1) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_FAST_SUCCESS);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_FAST_LAST_SUCCESS);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_FAST_LAST_SUCCESS);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_FAST_LAST_SUCCESS);
					}
				}
			} else if (ThirdPartManager.selectMode == 2) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.SMS_FAST_SUCCESS);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_GAME_SUCCESS);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_GAME_SUCCESS);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_GAME_SUCCESS);
					}
				}
			} else if (ThirdPartManager.selectMode == 3) {
				if (method.methodId == 31) {
					Count.onActionReportEventSingle(Count.ALIPAY_ALIPAYDATA_SUCCESS);
				}
			} else if (ThirdPartManager.selectMode == 12) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.NO_CENTER_SMS_FAST_SUCCESS);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.ALIPAY_FAST_LAST_SUCCESS);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.WECHAT_FAST_LAST_SUCCESS);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.YLPAY_FAST_LAST_SUCCESS);
					}
				}
			} else if (ThirdPartManager.selectMode == 11) {
				if (!method.isThirdPartPay) {
					Count.onActionReportEventSingle(Count.NO_CENTER_SMS_CENTER_PAY_SUCCESS);
				} else {
					if (method.methodId == 31) {
						Count.onActionReportEventSingle(Count.NO_CENTER_ALIPAY_CENTER_SUCCESS);
					} else if (method.methodId == 79) {
						Count.onActionReportEventSingle(Count.NO_CENTER_WECHAT_CENTER_SUCCESS);
					} else if (method.methodId == 44) {
						Count.onActionReportEventSingle(Count.NO_CENTER_YLPAY_CENTER_SUCCESS);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SdkConfig.DEBUG) {
			Log.i(TAG, "onResume");
		}

		// Records this activity as current in the shared cache on every resume, before the plugin
		// is notified.
		IxlavikCache.get().setCurrentActivity(this);
		if (paymentPluginImpl != null) {
			paymentPluginImpl.onResume(this);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (SdkConfig.DEBUG) {
			Log.i(TAG, "onWindowFocusChanged hasFocus:" + hasFocus);
		}

		if (paymentPluginImpl != null) {
			paymentPluginImpl.onWindowFocusChanged(this, hasFocus);
		}

		// Each time focus returns, a method configured with showPaidNotify asks the user whether
		// the payment went through.
		if (hasFocus && paymentMethod != null && paymentMethod.showPaidNotify) {
			showPaidNotify();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// paymentPluginImpl must be set, because it decides success. A success for product type 3
		// or the charge center stores the method and price for the next showChargeCenter, and
		// returns without a result unless getChargeOnce is true.
		if (paymentPluginImpl.isTransactionSuccess(requestCode, resultCode, data)) {
			if (chargeItem.product.type == 3 || showType == 2) {
				hasCharged = true;
				BasicConfig.putInt("last_method_id", methodId);
				BasicConfig.putFloat("last_payment_price", chargeItem.product.price);
				if (!paymentPlugin.getChargeOnce()) {
					return;
				}
			}

			PluginResult result;
			// type_payment_net 1 gives a plain OK. Otherwise the string extras from order_extras
			// and any non-default sms_code become JSON extras.
			if (data.getIntExtra("type_payment_net", -1) == 1) {
				result = new PluginResult(Status.OK);
			} else {
				JsonObject orderExtras = new JsonObject();
				Bundle bundle = data.getBundleExtra("order_extras");
				if (bundle != null && bundle.size() > 0) {
					for (String key : bundle.keySet()) {
						orderExtras.addProperty(key, bundle.getString(key));
					}
				}
				int smsCode = data.getIntExtra("sms_code", SMS_CODE_DEFAULT);
				if (smsCode != SMS_CODE_DEFAULT) {
					orderExtras.addProperty("sms_statue", smsCode);
					if (SdkConfig.DEBUG) {
						Log.i(TAG, "sms_code" + "=" + smsCode);
					}
				}
				result = new PluginResult(Status.OK, orderExtras);
			}

			// Because String.valueOf yields "null" for a missing id, orderId is never null, so
			// order_id is added whenever the extras lack it.
			String orderId = String.valueOf(payParams.get("order.id"));
			JsonObject orderExtras = (JsonObject) result.getRawMessage();
			if (orderExtras == null) {
				orderExtras = new JsonObject();
			}
			if (!orderExtras.has("order_id") && orderId != null) {
				orderExtras.addProperty("order_id", orderId);
			}
			result.setRawMessage(orderExtras);
			notifyTransaction(result);
		} else {
			// For online or charge-center payments that are not direct, only a failed fast payment
			// reopens the full list, at the remembered price. Any other failure there sends no
			// result and leaves the activity open.
			if (!isDirect
					&& (chargeItem.product.type == 3 || showType == 2)) {
				if (isFastPay) {
					showPaymentList(fixPrice);
				}
			} else {
				notifyTransaction(new PluginResult(Status.ERROR));
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (SdkConfig.DEBUG) {
			Log.i(TAG, "onPause");
		}

		if (paymentPluginImpl != null) {
			paymentPluginImpl.onPause(this);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (SdkConfig.DEBUG) {
			Log.i(TAG, "onStop");
		}

		// F1Service runs while the activity is stopped; onStart and onDestroy stop it again.
		Intent service = new Intent(this, F1Service.class);
		startService(service);
	}

	@Override
	protected void onDestroy() {
		if (SdkConfig.DEBUG) {
			Log.i(TAG, "onDestroy");
		}
		// The plugin is told first. Any dialogs left open are then dismissed, and a transaction
		// that never reported is closed with CANCEL.
		if (paymentPluginImpl != null) {
			paymentPluginImpl.onDestroy(this);
		}

		try {
			if (noticeDialog != null) {
				noticeDialog.dismiss();
			}
		} catch (Exception e) {
		}

		super.onDestroy();

		// The receiver from pay is unregistered here so it does not outlive the activity.
		if (thirdPartReceiver != null) {
			unregisterReceiver(thirdPartReceiver);
			thirdPartReceiver = null;
		}
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (Exception e) {

			}
			loadingDialog = null;
		}
		if (installPluginDialog != null) {
			try {
				installPluginDialog.dismiss();
			} catch (Exception e) {

			}
			installPluginDialog = null;
		}
		if (paymentDialog != null) {
			try {
				paymentDialog.dismiss();
			} catch (Exception e) {

			}
			paymentDialog = null;
		}
		if (lastPaymentDialog != null) {
			try {
				lastPaymentDialog.dismiss();
			} catch (Exception e) {

			}
			lastPaymentDialog = null;
		}
		if (!finished) {
			if (SdkConfig.DEBUG) {
				Log.i(TAG, "destroyed unexpectedly");
			}
			notifyTransaction(new PluginResult(Status.CANCEL));
		}

		Intent service = new Intent(this, F1Service.class);
		stopService(service);
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent service = new Intent(this, F1Service.class);
		stopService(service);
	}

	/**
	 * 自动订单回调
	 */
	private OrderCallback orderCallback = new OrderCallback() {
		@Override
		public void onSuccess(Map<String, Object> result) {
			if (paymentMethod.needCreateOrderFromServer) {
				pay();
			} else if (paymentMethod.needCreateOrderAfterPaid) {
				commonPayAction();
			}
		}

		@Override
		public void onFailure(String cause) {
			// A failed order ends the transaction with the cause as the error message, which
			// notifyTransaction may turn into a toast.
			notifyTransaction(new PluginResult(Status.ERROR, cause));
		}
	};

	/**
	 * 创建订单
	 * @param callback
	 */
	void createOrder(OrderCallback callback) {
		// Without login, any loading dialog is closed and the failure is reported: run mode 1
		// reports the login error, every other mode reports the network error. Without a network,
		// the network error is reported.
		if (!isLogin()) {
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
				}
				loadingDialog = null;
			}

			if (SdkConfig.getRunMode() != 1) {
				callback.onFailure(paymentPlugin.getString("NETWORK_ERROR"));
			} else {
				callback.onFailure(paymentPlugin.getString("login_error"));
			}
			return;
		}

		if (DeviceUtils.isNetworkAvailable(this)) {
			showWaitDialog(paymentPlugin.getString("wait_for_server_response"));
			createOrderBeforePaid(callback);
		} else {
			if (loadingDialog != null) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
				}
				loadingDialog = null;
			}
			callback.onFailure(paymentPlugin.getString("NETWORK_ERROR"));
		}
	}

	/**
	 * 检测是否登录
	 */
	private boolean isLogin() {
		// Logged in means all four cache entries are non-null; empty strings still count as logged
		// in.
		boolean isLogin = true;
		Object gameId = IxlavikCache.get().get(
				"game_id");
		Object userId = IxlavikCache.get().get(
				"user_id");
		Object token = IxlavikCache.get().get(
				"access_token");
		Object tokenSecret = IxlavikCache.get().get(
				"token_secret");
		if (gameId == null
				|| userId == null
				|| token == null
				|| tokenSecret == null) {
			LogUtil.e(TAG, "gameId|userId|token|Secret is empty!");
			isLogin = false;
		}

		return isLogin;
	}


	/**
	 * Creates the order on the server before paying.
	 * @param callback
	 */
	private void createOrderBeforePaid(final OrderCallback callback) {
		// Online, charge-center and plugin order type 8 orders replace product_id with "2"
		// followed by a new serial and add the name and version. The plugin may adjust the
		// arguments before PaymentRequester sends them.
		int orderType = 2;

		HashMap<String, Object> payArgs = new HashMap<String, Object>();
		payArgs.put("product_id", chargeItem.product.id);

		if (chargeItem.product.type == 3 || showType == 2 || paymentPluginImpl.getOrderType() == 8) {
			LogUtil.d(TAG, "add online server_id/extral_info ");
			String preOrderId = "2" + SerialUtils.nextSerial();
			orderType = 8;
			payArgs.put("product_id", preOrderId);
			payArgs.put("p_version", 1);
			payArgs.put("product_name", descOnline);
		}
		payArgs.put("discount", String.valueOf(customDiscount)); // 优惠信息

		payArgs.put("extral_info", extraInfo);
		payArgs.put("server_id", serverId);

		if (paymentPluginImpl != null) {
			paymentPluginImpl.orderCreateBeforePaid(payArgs);
		}

		PaymentRequester.getInstance();
		PaymentRequester.createOrder(methodId, orderType, chargeItem.product.price, payArgs, false,
				new CreateOrderCallback(this, callback));
	}

	/**
	 * Outcome of order creation: onSuccess continues payment, while onFailure receives a message
	 * that notifyTransaction may show.
	 */
	interface OrderCallback {
		void onSuccess(Map<String, Object> payParams);

		void onFailure(String cause);
	}

	/**
	 * The receiver instance is reused, but it is registered again on each call. The package data
	 * scheme is needed because package-added broadcasts carry a package: URI, and a filter without
	 * a scheme does not match them.
	 */
	private void registerThirdPartPayPackageReceiver(String packageName) {
		if (thirdPartReceiver == null) {
			thirdPartReceiver = new PackageAddedReceiver(IxlavikActivity.this, packageName);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
		intentFilter.addDataScheme("package");
		registerReceiver(thirdPartReceiver, intentFilter);
	}

	/**
	 * A no-op when nothing is registered; the field is cleared so onDestroy does not unregister
	 * twice.
	 */
	void unregisterThirdPartPackageReceiver() {
		if (thirdPartReceiver != null) {
			unregisterReceiver(thirdPartReceiver);
			thirdPartReceiver = null;
		}
	}

}
