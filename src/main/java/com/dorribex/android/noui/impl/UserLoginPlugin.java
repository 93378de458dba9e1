/*
 * Runs the SDK's login flows (background token login, password login, token or OAuth login from
 * saved accounts, guest login, registration and third-party social login) and keeps the signed-in
 * account. Each flow records its mode and source, then either stores a token and fetches account
 * info through AccountInfoTask or sends an ApiRequest whose callback carries on. Network work runs
 * on HttpRequester's executor, while results and retries are posted to a main-looper Handler.
 * Account, token, game and open-id state lives in this singleton and in RemoteConfig, which later
 * requests read. Social SDK classes are loaded by reflection in socialInit, and the login,
 * lifecycle and result forwards rely on them.
 */
package com.dorribex.android.noui.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.RequestVo;
import com.dorribex.android.noui.account.GuestAccountStore;
import com.dorribex.android.noui.account.LedouAccountManager;
import com.dorribex.android.noui.bean.Account;
import com.dorribex.android.noui.bean.AccountBean;
import com.dorribex.android.noui.bean.LedouAccounts;
import com.dorribex.android.noui.bean.Player;
import com.dorribex.android.noui.bean.PlayerGroup;
import com.dorribex.android.noui.bean.PrivacyInfo;
import com.dorribex.android.noui.bean.Renren;
import com.dorribex.android.noui.bean.Sina;
import com.dorribex.android.noui.bean.SocialLoginId;
import com.dorribex.android.noui.bean.Tencent;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.ApiRequestFactory;
import com.s1.lib.internal.BaseBean;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResourceManager2;
import com.s1.lib.internal.ResponseCallback;
import com.s1.lib.internal.SdkPrefs;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResultHandler2;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;
import com.s1.lib.plugin.interfaces.BasePluginInterface;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.util.CacheUtil;
import com.s1.lib.util.DeviceIdUtil;
import com.s1.lib.util.DeviceUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton plugin; the constructor is private, so every caller goes through
 * getInstance, and the context comes from RemoteConfig at construction time.
 */
public class UserLoginPlugin extends Plugin implements UserLoginInterface {
	private final String logTag = "UserLoginPlugin";

	/**
	 * Login state constants plus a change notification; nothing in this class reads or fires them.
	 */
	public static interface LoginCallback {
		public static int STATE_UNKNOWN = -1;
		public static int STATE_LOGGED_IN = 1;
		public static int STATE_LOGGING_IN = 2;

		public void onStateChanged();
	}

	/**
	 * Simple user bean with name, id and avatar URL fields.
	 */
	public static class User extends BaseBean {
		public String username;
		public String userID;
		public String avatarUrl;
	}

	/**
	 * Receives the outcome of getAccountInfo: either the parsed Account or the server error.
	 */
	public static interface AccountListener {
		public void onAccountRetrieved(Account account);

		public void onLoginError(ServerError error);
	}

	private static UserLoginPlugin instance;

	/**
	 * Double-checked creation: the outer null test skips locking once the instance exists, and the
	 * inner test stops two racing threads from each building one.
	 */
	public static UserLoginPlugin getInstance() {
		if (instance == null) {
			synchronized (lock) {
                if(instance == null)
                    instance = new UserLoginPlugin();
			}
		}

		return instance;
	}

	/************ Login types **********/
	public static int LOGIN_TYPE_NONE = 0;
	/** 自动登录 */
	public static int LOGIN_TYPE_BACKGROUND = 1;

	/** 乐逗登录 */
	public static int LOGIN_TYPE_LEDOU = 2;

	/** 注册 */
	public static int LOGIN_TYPE_REGISTER = 3;

	/** 免注册 */
	public static int LOGIN_TYPE_GUEST = 4;
	
	/** 第三方登录*/
	public static int LOGIN_TYPE_OAUTH = 5;

	/**
	 * Set to true by socialInit only after the matching SDK class loaded and its init call
	 * returned; socialLogin refuses a network whose flag is false.
	 */
	public static boolean qqSdkReady = false;
	public static boolean sinaSdkReady = false;
	public static boolean otherSdkReady = false;
	public static boolean wechatSdkReady = false;

	/****************************** Private fields *************************************/
	static boolean sdkInitialized;

	/**
	 * Zero-length array used purely as the monitor for getInstance.
	 */
	private static byte[] lock = new byte[0];
	/**
	 * Social SDK classes resolved by reflection; they stay null until socialInit (or
	 * getQQWXUserInfo for the msdk class) runs, and the forwarding methods below dereference them.
	 */
	private static Class<?> msdkPluginClass = null;
	private static Class<?> sinaPluginClass = null;
	private static Class<?> tencentPluginClass = null;
	private static Class<?> weixinPluginClass = null;

	/**
	 * Bound to the main looper, so runnables passed to post, postDelayed and removeCallbacks run
	 * on the UI thread whatever thread queues them.
	 */
	protected final Handler mainHandler = new Handler(Looper.getMainLooper());
	ResourceManager2 resourceManager = null;
	SdkPrefs resourceLoader = null;
	/**
	 * Persists tokens and last-login details; backgroundLogin and loginDirectly read the stored
	 * token pair from it.
	 */
	UserHelper userHelper = null;
	protected float density;

	/** Weak reference to current Activity */
	private WeakReference<Activity> activityRef = null;
	/**
	 * Not assigned by the code shown here.
	 */
	protected User user;

	/** 账号信息 */
	Account account = null;

	/**
	 * The account that was current before the latest successful retrieval, kept when a new one
	 * replaces it.
	 */
	Account previousAccount = null;

	/** 防沉迷信息 */
	PrivacyInfo privacyInfo = null;
	
	/**
	 * Read through getPlayerGroup.
	 */
	PlayerGroup playerGroup = null;

	/** 统一扩展字段 */
	String extraInfo = "";

	/** Login result handler */
	PluginResultHandler2 loginHandler = null;

	/**
	 * Public, mutable list of dialogs; this class only creates it.
	 */
	public final List<Dialog> dialogs = new ArrayList<Dialog>();

	/**
	 * 1 for password login and registration, 2 for every token-based path (background, token,
	 * OAuth, guest, module plugin, direct).
	 */
	int loginMode = 2;

	String username = null;

	/**
	 * Which entry point started the current login: 1 background, 2 password, 3 register, 4 saved
	 * token, 5 OAuth, 6 module plugin; -1 until one runs.
	 */
	int loginSource = -1;

	String gameId;

	String gameUid;

	/**
	 * Copied from the "verifycode" entry of every post() call, so it is cleared when a call omits
	 * it; the password and OAuth requests send it only when non-empty.
	 */
	String verifyCode;

	/**
	 * Key under which guestLogin looks up the stored guest token and secret.
	 */
	String guestAccountKey = "guest";

	private String userId;

	String openId = "";

	private Method pendingMethod = null;

	/**
	 * One shared runnable, so removeCallbacks can cancel a queued background attempt before
	 * another is posted or delayed.
	 */
	Runnable loginRunnable = new BackgroundLoginTask(this);

	List<AccountBean> accountBeans;

	/**
	 * Default listener for background and direct logins.
	 */
	AccountListener accountListener = new AccountListenerImpl(this);

	PlayerGrade playerGrade;

	/**
	 * Becomes true on the first successful account retrieval and is not reset here.
	 */
	boolean accountRetrieved;

	/**
	 * Not touched by the code shown here.
	 */
	int pendingLoginCount;

	/**
	 * Filled in onInitialize; the position of each action is the case number used in post().
	 */
	private ArrayList<String> supportedActions;

	Context context;

	/**
	 * Attempt counter for background login backoff; resetLogin sets it to 1 and retryBgLogin
	 * raises it before working out the delay.
	 */
	int retryCount;

	private BroadcastReceiver networkReceiver;

	/**
	 * Guards registNetworkReceiver so the receiver is registered at most once while the flag stays
	 * true.
	 */
	private boolean networkReceiverRegistered;

	private UserLoginPlugin() {

		context = RemoteConfig.getInstance().getContext();
		// UserHelper needs the context, so it is built here rather than in onInitialize.
		userHelper = new UserHelper(context);
	}

	/**
	 * 后台登录
	 * 
	 * @param handler
	 */
	public void backgroundLogin(PluginResultHandler2 handler) {

		// The connectivity receiver is registered before the first attempt, so network changes can
		// feed back into the login flow.
		registNetworkReceiver();

		resetLogin();
	}

	private void registNetworkReceiver() {
		// The flag is set before registering, so a re-entrant call cannot register a second
		// receiver.
		if (!networkReceiverRegistered) {
			networkReceiverRegistered = true;

			if (networkReceiver == null) {
				networkReceiver = new NetworkReceiver(this);
			}
			context.registerReceiver(networkReceiver, new IntentFilter(
					ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * Safe to call repeatedly: when there is nothing to unregister it only logs in debug builds,
	 * and any exception from unregisterReceiver is logged instead of thrown.
	 */
	final void unregisterNetworkReceiver() {
		try {
			if (networkReceiver != null && context != null) {
				context.unregisterReceiver(networkReceiver);
				// Clearing the reference makes a second call take the logging branch instead of
				// unregistering again.
				networkReceiver = null;
			} else {
				String msg = "unregisterNetworkReceiver mNetworkReceiver:"
						+ networkReceiver + ",mContext:" + context;
				if (UrlConfig.debugEnabled && msg != null) {
					Log.d(logTag, msg.toString());
				}
			}
		} catch (Exception e) {
			Log.e(logTag, e.toString());
		}
	}

	/**
	 * Restarts the backoff sequence at attempt 1 and runs one background attempt immediately on
	 * the main thread.
	 */
	private void resetLogin() {
		retryCount = 1;
		Log.i(logTag, "reset login");
		// Removing first drops any delayed retry still queued, so only one attempt is pending
		// afterwards.
		removeCallbacks(loginRunnable);
		post(loginRunnable);
	}

	public void removeCallbacks(Runnable runnable) {
		mainHandler.removeCallbacks(runnable);
	};

	/**
	 * Uses the stored token pair when both halves exist, loading it into RemoteConfig before
	 * fetching account info; otherwise it asks the server for a new token through
	 * BackgroundTokenCallback.
	 */
	final void backgroundLogin() {
		Log.i(logTag, "begins to login in background...");

		loginMode = 2;

		loginSource = 1;

		String token_key = userHelper.getToken();
		String token_secret = userHelper.getTokenSecret();

		if (token_key != null && token_secret != null) {
			RemoteConfig config = RemoteConfig.getInstance();
			config.put("access_token", token_key);
			config.put("token_secret", token_secret);
			// The token is published and saved before getAccountInfo, because the request built on
			// the executor reads it from RemoteConfig.
			config.put("is_token_ready", true);
			config.save();

			getAccountInfo(accountListener, true, true);

		} else {
			// Same request type that ledouGuestLogin uses, but the callback here continues the
			// background flow.
			ApiRequest guestRequest = ApiRequestFactory.create(context, 4);
			guestRequest.setCallback(new BackgroundTokenCallback(this));
			guestRequest.execute();
		}

	}

	/**
	 * Exponential backoff, delay = 15 * 2^retryCount seconds. Starting from retryCount 1 after a
	 * reset, the calls wait 60, 120, 240, 480, 960 and 1920 s (retryCount 2 to 7). At retryCount 8
	 * the delay is 3840 s, which is over 3600, so retrying stops and an error goes to loginHandler
	 * if one is set.
	 */
	final void retryBgLogin() {

		if (UrlConfig.debugEnabled) {
			String msg = "retryBgLogin";
			if (msg != null) {
				Log.d(logTag, msg.toString());
			}
		}

		retryCount++;
		int time = (int) Math.pow(2, retryCount);
		int delay = 15 * time;// 這裡最大避免超過1小時重試一次吧

		if (delay > 60 * 60) {
			Log.i(logTag, "Login progress failed too many times, stop trying.");
			if (loginHandler != null)
				loginHandler.onHandlePluginResult(new PluginResult2(PluginResult2.Status.ERROR, "background login failed"));
		} else {

			String msg = "background login times " + retryCount + " and delay "
					+ delay + " s";

			if (UrlConfig.debugEnabled && msg != null) {
				Log.e(logTag, msg.toString());
			}

			// Converts seconds to milliseconds for the Handler.
			postDelayed(loginRunnable, delay * 1000);
		}
	}

	public void postDelayed(Runnable runnable, long delay) {
		mainHandler.postDelayed(runnable, delay);
	}

	/**
	 * 乐逗账号登录
	 * 
	 * @param username
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void ledouLoginAction(String username, String password) {

		if (UrlConfig.debugEnabled) {
			String msg = "ledouLoginAction";
			if (msg != null) {
				Log.i(logTag, msg.toString());
			}
		}

		loginMode = 1;
		this.username = username;
		loginSource = 2;

		ApiRequest request = ApiRequestFactory.create(context, 0);
		request.addParam("login_name", username);
		request.addParam("login_password", password);

		if (verifyCode != null && !TextUtils.isEmpty(verifyCode)) {
			request.addParam("verifycode", verifyCode);
		}

		request.setCallback(new LedouLoginCallback(this));
		request.execute();
	}

	/**
	 * 通过Token登录
	 * 
	 * @param account
	 *            token等信息
	 */
	public void ledouLoginActionByToken(LedouAccounts account) {

		if (UrlConfig.debugEnabled) {
			String msg = "ledouLoginActionByToken";
			if (msg != null) {
				Log.i(logTag, msg.toString());
			}
		}
		loginMode = 2;
		loginSource = 4;
		if (account != null) {
			String token_key = account.token;
			String token_secret = account.secret;

			saveToken(token_key, token_secret);

			String msg = "token and secret saved";
			if (UrlConfig.debugEnabled && msg != null) {
				Log.d(logTag, msg.toString());
			}

			getAccountInfo(new TokenLoginCallback(this), true, true);
		} else {
			if (UrlConfig.debugEnabled) {
				String result = "账号为空！";
				if (result != null) {
					Log.d(logTag, result.toString());
				}
			}
		}
	}

	/**
	 * 通过OAuth服务验证登录
	 * 
	 * @param account
	 *            oauth token等信息
	 */
	public void ledouLoginActionByOAuth(LedouAccounts account) {
		if (UrlConfig.debugEnabled) {
			String msg = "ledouLoginActionByOAuth";
			if (msg != null) {
				Log.i(logTag, msg.toString());
			}
		}
		loginMode = 2;
		loginSource = 5;
		ApiRequest request = ApiRequestFactory.create(context, 15);
		request.addParam("app_key", account.appkey);
		request.addParam("access_token", account.token);
		request.addParam("open_id", account.openid);

		if (verifyCode != null && !TextUtils.isEmpty(verifyCode)) {
			request.addParam("verifycode", verifyCode);
		}

		request.setCallback(new OAuthLoginCallback(this));
		request.execute();
	}

	/**
	 * Reports a session start or, when isReg is true, a registration to the tracking API through
	 * reflection. The player id must parse as an Integer; a parse failure or a missing tracking
	 * class is swallowed, so the login is never affected.
	 */
	protected void setTrackEvent(final Account account, boolean isReg) {
		try {
			Integer playerId = Integer.valueOf(account.player.id);

			if (!isReg) {
				invoke("com.calbedex.track.CalbeDexAPI",
						"onSessionStartEvent",
						new Class<?>[] { Integer.class }, new Object[] { playerId });
			} else {
				invoke("com.calbedex.track.CalbeDexAPI",
						"onRegisterEvent", new Class<?>[] { Integer.class },
						new Object[] { playerId });
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Asks for the player's payment group with the same arguments as the online branch of
	 * onAccountRetrieveSucceeded.
	 */
	private void delayedShowWindown() {
		// 登录成功，请求支付分组信息
		HttpRequester.request("GET", "get_player_payment_group", null, 257,
				null, new PaymentGroupCallback(this));
	}

	/**
	 * Stores the username and source, then runs RegisterTask on the HTTP executor so the network
	 * call leaves the caller's thread; RegisterResultCallback reports to the given handler.
	 */
	public void register(RegisterParams paramsNoio,
			PluginResultHandler2 loginHandler) {
		loginMode = 1;

		this.username = paramsNoio.username;
		loginSource = 3;

		final String username = paramsNoio.username;
		final String password = paramsNoio.password;
		final String verifyCode = paramsNoio.verifyCode;
		final String type = paramsNoio.type;
		final ResponseCallback callback = new RegisterResultCallback(this,
				loginHandler);
		HttpRequester.getExecutor().execute(
				new RegisterTask(this, type, username, verifyCode, password,
						callback));
	}

	/**
	 * Runs the same RegisterTask as register() but leaves loginMode, loginSource and username
	 * unchanged.
	 */
	private void registerUser(String usrename, String password,
			String verifyCode, String type, boolean usrToken,
			ResponseCallback callback) {

		HttpRequester.getExecutor().execute(
				new RegisterTask(this, type, usrename, verifyCode, password,
						callback));

	}

	/**
	 * Central success path after account info arrives. It reports an action event, queues
	 * AccountRetrievedTask on the main thread, marks the session authorized, and replaces the
	 * current account. Offline mode then goes through checkGameUid; online mode fetches the
	 * payment group, privacy info and grade, starts ad analysis and requests the open id.
	 */
	public void onAccountRetrieveSucceeded(final Account account) {

		// 动作上报
		UserLoginPlugin
				.invoke("com.calbedex.track.CalbeDexAPI",
						"onActionReportEvent", new Class<?>[] { Integer.class },
						new Object[] { Integer.valueOf(1102) });
		// Posted rather than run inline, so it runs on the main thread after this method returns
		// and sees the account fields assigned below.
		post(new AccountRetrievedTask(this));

		accountRetrieved = true;
		RemoteConfig config = RemoteConfig.getInstance();
		config.put("IsAuthorized", true);

		final Player player = account.player;
		final Sina sina = account.sina;
		final Tencent tencent = account.tencent;
		final Renren renren = account.renren;

		// A logout is tracked for the old player only when the new player id differs (ignoring
		// case); logging in again as the same player keeps the session and just refreshes
		// previousAccount.
		if (this.account != null) {
			if (!account.player.id
							.equalsIgnoreCase(this.account.player.id)) {
				dlogLogoutTrack(this.account.player.id, openId,
						this.account.game.id);
			}

			previousAccount = this.account;
		}
		this.account = account;
		this.userId = player.id;
		this.gameId = account.game.id;

		if (!UrlConfig.isOnlineMode()) {
			checkGameUid(userId, new ActivityTracker(this, account));
		} else {
			// 登录成功，请求支付分组信息
			HttpRequester.request("GET", "get_player_payment_group", null, 257,
					null, new PaymentGroupCallback(this));
			// AD Tracking
			analysisStartApp();

			getPrivacy(player);

			getPlayerGrade();
			requestOpenId(account);
		}
	}

	/**
	 * Publishes user, game uid, game and nickname to RemoteConfig, saves last-login details, then
	 * POSTs account/openid_sessionid and parses the reply as SocialLoginId through
	 * PluginCallbackWrapper.
	 */
	final void requestOpenId(Account a) {

		RemoteConfig config = RemoteConfig.getInstance();
		config.put("Userid", userId);
		config.put("GameUid", gameUid);
		config.put("Gameid", a.game.id);
		config.put("Username", a.player.nickname);
		config.save();

		String msg = "onAccountRetrieveSucceeded userId:" + userId
				+ ",gameUid:" + gameUid;
		if (UrlConfig.debugEnabled && msg != null) {
			Log.d(logTag, msg.toString());
		}
		// 写入用户登陆信息
		if (!TextUtils.isEmpty(a.player.phone)) {
			userHelper.saveLoginInfo(a.player.phone, a.player.phone, userId, gameUid);
		} else {
			userHelper.saveLoginInfo(a.player.nickname, "", userId, gameUid);
		}

		String playerId = a.player.id;
		String extraInfot = extraInfo;
		ResponseCallback callback = new PluginCallbackWrapper(this, a);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("player_id", playerId);
		// extraInfo is sent only when non-empty; with the default "" the key is left out.
		if (!TextUtils.isEmpty(extraInfot)) {
			map.put("extraInfo", extraInfot);
		}

		map.put("sign_version", "0");
		String action = "account/openid_sessionid";
		HttpRequester.request("POST", action, map,
				4353, SocialLoginId.class, callback);
	}

	/**
	 * Reports a player login to the tracking API when its classes are present, first refreshing
	 * the cached user and game ids used by other components.
	 */
	final void dlogLoginTrack(String playerId, String openId, String gameId) {

		if (dlogIsEnable()) {
			String msg1 = "onPlayerLoginTack playerId:" + playerId + " gameId:"
					+ gameId + "GameUid:"
					+ (String) RemoteConfig.getInstance().get("GameUid") + "userProperty:"
					+ (String) RemoteConfig.getInstance().get("userProperty");
			if (UrlConfig.debugEnabled && msg1 != null) {
				Log.d(logTag, msg1.toString());
			}

			// Each key is removed before it is written, so the cache holds only the latest value.
			CacheUtil.remove("skynet_sdk_user_id_cache");// 缓存用户id
			CacheUtil.put("skynet_sdk_user_id_cache", playerId);

			CacheUtil.remove("skynet_sdk_game_id_cache");// 缓存游戏id
			CacheUtil.put("skynet_sdk_game_id_cache", gameId);

			String userProperty = (String) RemoteConfig.getInstance()
					.get("userProperty");

			RequestVo vo = new RequestVo();
			vo.setvUsersid(playerId);
			vo.setvGameId(gameId);

			// Only outside online mode is the game uid handed to the tracking API.
			if (!UrlConfig.isOnlineMode()) {
				CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance()
						.get("GameUid"));
			}

			if (userProperty != null) {
				vo.setUserProperty(userProperty);
			}

			CalbeDexV2API.PlayerLogin(vo);
		}
	}

	/**
	 * Same guard and game-uid handling as login tracking, but it reports a logout and includes the
	 * open id.
	 */
	void dlogLogoutTrack(String playerId, String openId, String gameId) {

		if (dlogIsEnable()) {

			RequestVo vo = new RequestVo();
			vo.setvUsersid(playerId);
			vo.setvGameId(gameId);
			vo.setvOpenId(openId);

			if (!UrlConfig.isOnlineMode()) {
				CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance()
						.get("GameUid"));
			}

			CalbeDexV2API.PlayerLogout(vo);

		}
	}

	/**
	 * Reports a registration with the same fields as the logout report.
	 */
	final void dlogRegisterTrack(String playerId, String openId, String gameId) {

		if (dlogIsEnable()) {

			RequestVo vo = new RequestVo();
			vo.setvUsersid(playerId);
			vo.setvGameId(gameId);
			vo.setvOpenId(openId);

			if (!UrlConfig.isOnlineMode()) {
				CalbeDexV2API.setGameUid((String) RemoteConfig.getInstance()
						.get("GameUid"));
			}

			CalbeDexV2API.PlayerRegister(vo);

		}
	}

	/**
	 * Sends a custom event through the "dlog" plugin, passing the URL suffix as its value.
	 */
	private void dlogCustomTrack(String urlSuffix) {

		if (dlogIsEnable()) {
			PluginManager.getInstance((Context) null).getPlugin("dlog").invoke("CustomEvent",
					new Class<?>[] { String.class, String.class, String.class },
					new Object[] { "event_id_custom", "url_suffix",
							urlSuffix });
		}
	}

	/**
	 * Probes for the tracking API class without initializing it (second argument false); Throwable
	 * is caught so that a missing-class error also yields false. Nothing is cached, so every
	 * tracking call probes again.
	 */
	private static boolean dlogIsEnable() {

		boolean isExist = false;

		try {
			Class.forName("com.calbedex.v2.CalbeDexV2API", false,
					UserLoginPlugin.class.getClassLoader());
			isExist = (true);

		} catch (Throwable e) {

			if (UrlConfig.debugEnabled) {
				String msg = "dlog jar is no found!";

				if (msg != null) {
					Log.e("SkynetDlog", msg.toString());
				}
			}

			isExist = (false);
		}

		return isExist;
	}

	/**
	 * Fetches anti-addiction privacy settings; PluginResultDispatcher receives the parsed
	 * PrivacyInfo along with the player.
	 */
	void getPrivacy(Player player) {
		HttpRequester.request("POST", "accounts/getPrivacy",
				null, 4353,
				PrivacyInfo.class, new PluginResultDispatcher(this, player));
	}

	/**
	 * Fetches the player's grade into PlayerGrade; ServerResultCallback handles the result that
	 * GRADE_ID in getExtendValue later reads.
	 */
	void getPlayerGrade() {
		HttpRequester.request("GET", "game/v2/get_player_grade",
				null, 257,
				PlayerGrade.class, new ServerResultCallback(this));

	}

	/**
	 * Tells the "analysis" plugin the app started, passing the app's versionName; any failure,
	 * including a missing plugin or package lookup error, is ignored.
	 */
	void analysisStartApp() {
		try {

			AdAnalysisPluginInterface analysisPlugin = (AdAnalysisPluginInterface) PluginManager
					.getInstance((Context) null).getPlugin("analysis");

			Context context = RemoteConfig.getInstance().getContext();

			analysisPlugin.analysisStartApp(context, context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e3) {
		}
	}

	/**
	 * Calls a public method by reflection. Static methods get a null receiver; instance methods
	 * run on a fresh instance from the no-arg constructor on each call. Every exception is
	 * swallowed, so an absent optional library does nothing.
	 */
	static void invoke(String pluginClass, String methodName,
			Class<?>[] defType, Object[] args) {

		try {

			Class<?> clazz = Class.forName(pluginClass);
			Method method = clazz.getMethod(methodName, defType);

			if (Modifier.isStatic(method.getModifiers())) {
				method.invoke(null, args);
			} else {
				method.invoke(clazz.newInstance(), args);
			}

		} catch (Exception e1) {
		}
	}

	/**
	 * Like background login with a stored token, but loginSource is left unchanged, and with no
	 * stored token the listener at once gets err_code -1 and the localized
	 * "unmatched_username_pwd" text instead of a server request.
	 */
	public void loginDirectly(final AccountListener accountListener,
			int loginType) {
		if (UrlConfig.debugEnabled) {
			String msg = "loginDirectly";
			if (msg != null) {
				Log.i(logTag, msg.toString());
			}
		}

		loginMode = 2;
		String token_key = userHelper.getToken();
		String token_secret = userHelper.getTokenSecret();

		if (token_key != null && token_secret != null) {
			RemoteConfig config = RemoteConfig.getInstance();
			config.put("access_token", token_key);
			config.put("token_secret", token_secret);
			config.put("is_token_ready", true);
			config.save();

			String msg = "token and secret loaded";
			if (UrlConfig.debugEnabled && msg != null) {
				Log.d(logTag, msg.toString());
			}

			getAccountInfo(accountListener, true, true);

		} else {
			ServerError response = new ServerError();
			response.err_code = -1;
			response.err_detail = getString("unmatched_username_pwd");

			if (accountListener != null) {
				accountListener.onLoginError(response);
			}
		}

	}

	@Override
	public ResourceManager2 getResourceManager() {

		return resourceManager;
	}

	public SdkPrefs getResourceLoader() {
		return resourceLoader;
	}

	public UserHelper getUserHelper() {
		return userHelper;
	}

	public float getDensity() {
		return density;
	}

	/**
	 * Runs AccountInfoTask on the HTTP executor; the two flags pass through unchanged, and the
	 * listener receives the account or error.
	 */
	public void getAccountInfo(AccountListener accountListener,
			boolean forceForward, boolean needDelayedShowWindown) {
		HttpRequester
				.getExecutor()
				.execute(
						new AccountInfoTask(this, forceForward, needDelayedShowWindown, accountListener));

	}

	/**
	 * Persists the token pair in UserHelper (read by later background logins) and in RemoteConfig
	 * (read by outgoing requests), and marks the token ready.
	 */
	public void saveToken(String token_key, String tokenSecret) {

		userHelper.saveToken(token_key, tokenSecret);

		RemoteConfig config = RemoteConfig.getInstance();
		config.put("access_token", token_key);
		config.put("token_secret", tokenSecret);
		config.put("is_token_ready", true);
		config.save();
		
	}

	public Activity getActivity() {
		return activityRef == null ? null : activityRef.get();
	}

	public Account getAccount() {
		return this.account;
	}

	@Override
	public String getString(String id) {
		// Requires onInitialize to have run first, since resourceManager is created only there;
		// the same holds for getDrawable and getColor.
		return resourceManager.getString(id);
	}

	@Override
	public Drawable getDrawable(String id) {
		return resourceManager.getDrawable(id);
	}

	public int getColor(String id) {
		return resourceManager.getColor(id);
	}

	@Override
	public void post(Runnable runnable) {
		mainHandler.post(runnable);
	}

	public PrivacyInfo getPrivacyInfo() {
		return privacyInfo;
	}

	public PlayerGroup getPlayerGroup() {
		return playerGroup;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Requests a fresh guest token; LoginResultCallback continues the flow.
	 */
	final void ledouGuestLogin() {

		if (UrlConfig.debugEnabled) {
			String msg = "ledouGuestLogin()";
			if (msg != null) {
				Log.d(logTag, msg.toString());
			}
		}

		loginMode = 2;

		ApiRequest request = ApiRequestFactory.create(context, 4);
		request.setCallback(new LoginResultCallback(this));
		request.execute();
	}

	/**
	 * Queues the same AccountInfoTask as getAccountInfo; only the parameter name differs.
	 */
	public void getGuestAccountInfo(AccountListener accountListener,
			boolean usrToken, boolean needDelayedShowWindown) {
		HttpRequester.getExecutor().execute(
				new AccountInfoTask(this, usrToken, needDelayedShowWindown,
						accountListener));
	}

	@Override
	public void guestLogin(PluginResultHandler2 loginHandler) {

		if (UrlConfig.debugEnabled) {
			String msg = "guestLogin";
			if (msg != null) {
				Log.d(logTag, msg.toString());
			}
		}

		if (loginHandler == null) {
			if (UrlConfig.debugEnabled) {
				String msg = "bindLedouAcount->PluginResultHandler is null!";
				if (msg != null) {
					Log.e(logTag, msg.toString());
				}
			}

			throw new RuntimeException("PluginResultHandler is null !");
		}

		this.loginHandler = loginHandler;

		GuestAccountStore guestAccountStore = GuestAccountStore
				.getInstance(context);
		Map<String, String> map = guestAccountStore.loadAccount(guestAccountKey);
		if (map != null) {
			saveToken(map.get("token"), map.get("secret"));
			getGuestAccountInfo(new GuestLoginCallback(this), true, false);
		} else {
			ledouGuestLogin();
		}
	}

	@Override
	protected void onInitialize(Context context) {
		resourceManager = new ResourceManager2(context);
		resourceManager.addResources(
				"dorribex/noui", "string", new String[] { "values.xml" });
		resourceManager.load();

		supportedActions = new ArrayList<String>();
		supportedActions.add("login");
		supportedActions.add("register");
	}

	/**
	 * Posts one LoginListenerNotifier per registered plugin that really implements
	 * OnLoginListener; the instanceof test skips any entry of another type.
	 */
	final void invokeOnLoginListener() {
		List<BasePluginInterface> list = PluginManager.getInstance((Context) null)
				.getPlugins(OnLoginListener.class);
		for (BasePluginInterface plugin : list) {
            if (!(plugin instanceof OnLoginListener))
                continue;
			post(new LoginListenerNotifier(this, plugin));
		}
	}

	/**
	 * 调用别的插件中方法
	 * 
	 * @param pluginName
	 *            插件名称
	 * @param methodName
	 *            方法名称
	 * @param argsType
	 *            方法传入的数据类型
	 * @param argsValue
	 *            方法传入的数据
	 */
	private static Object invokePluginMethod(String pluginName,
			String methodName, Class<?>[] argsType, Object[] argsValue) {
        // Looks up the plugin by name through the PluginManager and calls the named method with
        // the given types and values.
        return PluginManager.getInstance((Context) null)
                .getPlugin(pluginName).invoke(methodName, argsType, argsValue);
	}

	@Override
	public void get(String action, HashMap<String, Object> params,
			PluginResultHandler2 loginHandler) {
		// Every GET goes to the generic request path; only post() has special actions.
		RequestManager("GET", action, params, loginHandler);
	}

	@Override
	public void post(String action, HashMap<String, Object> params,
			PluginResultHandler2 loginHandler) {
		String msg0 = "action=" + action;
		if (UrlConfig.debugEnabled && msg0 != null) {
			Log.d(logTag, msg0.toString());
		}
		verifyCode = (String) params.get("verifycode");
		switch (supportedActions.indexOf(action)) {
		case 0:// login ------------------------------------------------
			if (loginHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}

			this.loginHandler = loginHandler;

			String username = (String) params.get("username");
			String password = (String) params.get("password");
			int type;
			// A missing "type" unboxes null and a non-Integer fails the cast; either exception is
			// caught and reported as "params error!" instead of thrown.
			try {
				type = (Integer) params.get("type");
			} catch (Exception e) {
				loginHandler
						.onHandlePluginResult(new PluginResult2(
								PluginResult2.Status.ERROR,"params error!"));
				e.printStackTrace();
				break;
			}
			// Types 1 to 4 pick background, password, saved-account and guest login; any other
			// value yields an ERROR result.
			switch (type) {
			case 1:
				backgroundLogin(loginHandler);
				break;
			case 2:
				ledouLoginAction(username, password);
				break;
			case 3:

				if (username == null) {
					loginHandler.onHandlePluginResult(new PluginResult2(
							PluginResult2.Status.ERROR));
					break;
				}

				// Saved-account login looks in the account file first and uses token login on a
				// match; if that fails it tries the in-memory list for OAuth login, and with
				// neither it reports ERROR.
				LedouAccounts localAccount = LedouAccountManager.getInstance()
						.findAccountInFile(context, username);

				if (localAccount == null) {

					LedouAccounts accountOAuth = LedouAccountManager
							.getInstance().findAccount(username);
					
					if (accountOAuth == null) {
						loginHandler.onHandlePluginResult(new PluginResult2(
								PluginResult2.Status.ERROR));
						break;
					} else {
						ledouLoginActionByOAuth(accountOAuth);
					}
					
				} else {
				ledouLoginActionByToken(localAccount);
				}

				break;
			case 4:
				guestLogin(loginHandler);
				break;
			default:
				loginHandler.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR));
				break;
			}
			break;
		case 1:// register ------------------------------------------------
			if (loginHandler == null) {
				throw new RuntimeException("PluginResultHandler is null !");
			}

			this.loginHandler = loginHandler;

			// Registration reads its verify code from "verify_code" and its account type as a
			// String.
			RegisterParams paramsNoio = new RegisterParams();
			paramsNoio.username = (String) params.get("username");
			paramsNoio.verifyCode = (String) params.get("verify_code");
			paramsNoio.password = (String) params.get("password");
			paramsNoio.type = (String) params.get("type");
			register(paramsNoio, loginHandler);
			break;
		default:
			RequestManager("POST", action, params, loginHandler);
			break;
		}
	}

	/**
	 * Adds channel, device ids and sign_version to the caller's map in place, then chooses the
	 * forward type and callback. GET maps to 257 and anything else to 4353, except that actions
	 * containing "/v1/bbs/plugin" always use 257.
	 */
	public void RequestManager(String type, String action,
			HashMap<String, Object> params, PluginResultHandler2 resultHandler) {
		// 设置渠道ID
		params.put("channel_id", RemoteConfig.getInstance().getChannelId());
		params.put("udid", DeviceUtil.getDeviceId(context));
		params.put("nudid", DeviceIdUtil.getNudid(context));

		params.put("device_identifier", DeviceUtil.getDeviceId(context));
		params.put("sign_version", 0);

		int forwardType = "GET".equals(type) ? 257 : 4353;

		if (action.contains("/v1/bbs/plugin")) {
			forwardType = 257;
		}

		// Account binding takes open_id and platform from RemoteConfig and overwrites any caller
		// values for those keys.
		if ("accounts/accountBind".equals(action)) {
			String openId = (String) RemoteConfig.getInstance().get("open_id");
			String platform = (String) RemoteConfig.getInstance().get("platform");

			String msg = "accounts/accountBind platform:" + platform
					+ ",open_id:" + openId;
			if (UrlConfig.debugEnabled && msg != null) {
				Log.d(logTag, msg.toString());
			}

			params.put("open_id", openId);
			params.put("platform", platform);

		}
	
		// The exact "noui_form" marker sends the request raw with ServerDataResultCallback; any
		// other value, or none, uses the parsed request with no bean class and
		// ServerDataResultCallbackAlt.
		if (params.get("noui_form") != null && params.get("noui_form").equals("noui_form")) {
			
			HttpRequester.requestRaw(type, action, params, forwardType,
				new ServerDataResultCallback(this, resultHandler));
			
		} else {
		
			HttpRequester.request(type, action, params, forwardType , null,
				new ServerDataResultCallbackAlt(this, resultHandler));
			
		}
		
	}

	/**
	 * Returns the usernames in the manager's order, or null (not an empty list) when no accounts
	 * are stored.
	 */
	@Override
	public ArrayList<String> getAccountList() {
		ArrayList<String> accountList = null;
		List<LedouAccounts> accounts = LedouAccountManager.getInstance().getAccounts();
		if (!accounts.isEmpty()) {
			accountList = new ArrayList<String>();
			for (LedouAccounts a : accounts) {
				accountList.add(a.username);
			}
		}

		return accountList;
	}

	@Override
	public void socialLogin(Activity activity, int snstype,
			HashMap<String, Object> loginParams,
			PluginResultHandler2 loginHandler) {
		this.loginHandler = loginHandler;

		PluginResultHandler2 proxyHandler = new SocialLoginResultHandler(this);

		switch (snstype) {
		case 0: // QQ
			if (!qqSdkReady) {
				loginHandler.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR, getString("sdkinit_fail")));
				String msg = "qq openSDK未初始化或初始化失敗";
				if (UrlConfig.debugEnabled && msg != null) {
					Log.e(logTag, msg.toString());
				}
				break;
			}

			RemoteConfig.getInstance().put("LoginType", "qqlogin");
			// A fresh SDK instance is built for each call; a reflection failure is only logged, so
			// the handler receives no result in that case.
			try {
				Method method = tencentPluginClass.getDeclaredMethod("login",
						Activity.class, String.class, PluginResultHandler2.class);
				method.invoke(tencentPluginClass.newInstance(), activity, "",
						proxyHandler);
			} catch (Exception e) {
				String msg = "调用QQ openSDK登录失败" + e;
				if (UrlConfig.debugEnabled && msg != null) {
					Log.e(logTag, msg.toString());
				}
			}
			break;

		case 1: // WeChat
			if (!wechatSdkReady) {
				loginHandler.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR, getString("sdkinit_fail")));
				String msg = "微信 libammSDK未初始化或初始化失敗";
				if (UrlConfig.debugEnabled && msg != null) {
					Log.e(logTag, msg.toString());
				}
				break;
			}

			RemoteConfig.getInstance().put("LoginType", "wechatlogin");
			try {

				Method method = weixinPluginClass.getDeclaredMethod("login",
						Activity.class, String.class, PluginResultHandler2.class);
				method.invoke(weixinPluginClass.newInstance(), activity, "",
						proxyHandler);
			} catch (Exception ex) {
				String msg = "调用微信 libammSDK登录失败" + ex;
				if (UrlConfig.debugEnabled && msg != null) {
					Log.e(logTag, msg.toString());
				}
			}
			break;

		case 2: // Sina
			if (!sinaSdkReady) {
				loginHandler.onHandlePluginResult(new PluginResult2(
						PluginResult2.Status.ERROR, getString("sdkinit_fail")));
				String msg = "新浪插件未初始化或初始化失敗";
				if (UrlConfig.debugEnabled && msg != null) {
					Log.e(logTag, msg.toString());
				}
				break;
			}

			// The Sina branch calls showLoginView and, unlike QQ and WeChat, does not set
			// LoginType.
			try {
				Method method = sinaPluginClass.getDeclaredMethod(
						"showLoginView", Activity.class,
						PluginResultHandler2.class);
				method.invoke(sinaPluginClass.newInstance(), activity,
						proxyHandler);
			} catch (Exception e1) {
				String msg = "调用Sina登录失败" + e1;
				if (UrlConfig.debugEnabled && msg != null) {
					Log.e(logTag, msg.toString());
				}
			}
			break;
		}

	}

	/******************* EXTRA INTERFACE ***********************/

	// MODULE插件登錄成功回調
	public void onModulePluginSuccessAction(String accessToken,
			String tokenSecret, int sns) {
		loginMode = 2;
		loginSource = 6;
		saveToken(accessToken, tokenSecret);
		getAccountInfo(new LoadingBarCloseCallback(this), true, true);
	}

	/**
	 * 初始化第三方插件
	 */
	@Override
	public void socialInit(Activity activity, HashMap<String, Object> loginParams) {
		try {
			tencentPluginClass = Class
					.forName("com.dorribex.tencent.qq.TencentUserPlugin");
			Method tencentInitMethod = tencentPluginClass.getMethod("init",
					Activity.class, Map.class);
			tencentInitMethod.invoke(tencentPluginClass.newInstance(),
					activity, loginParams);
			qqSdkReady = true;
		} catch (Exception e) {
			String msg = "第三方登录插件初始化异常,异常信息：" + e;
			if (UrlConfig.debugEnabled && msg != null) {
				Log.e("QQ openSDK 初始化:", msg.toString());
			}
		}

		try {
			weixinPluginClass = Class
					.forName("com.dorribex.weixin.WeixinPlugin");
			Method weixinInitMethod = weixinPluginClass.getMethod("init",
					Activity.class, Map.class);
			weixinInitMethod.invoke(weixinPluginClass.newInstance(), activity,
					loginParams);
			wechatSdkReady = true;
		} catch (Exception e) {
			String msg = "第三方登录插件初始化异常,异常信息：" + e;
			if (UrlConfig.debugEnabled && msg != null) {
				Log.e("微信 libammSDK 初始化:", msg.toString());
			}
		}

		try {
			sinaPluginClass = Class
					.forName("com.sina.idreamsky.plugin.SDKPluginSina");
			Method sinaInitMethod = sinaPluginClass.getMethod("init",
					Activity.class, Map.class);
			sinaInitMethod.invoke(sinaPluginClass.newInstance(), activity,
					loginParams);
			sinaSdkReady = true;
		} catch (Exception e) {
			String msg = "第三方登录插件初始化异常,异常信息：" + e;
			if (UrlConfig.debugEnabled && msg != null) {
				Log.e("Sina第三方登录初始化:", msg.toString());
			}
		}

	}

	@Override
	@Deprecated
	public void getQQWXUserInfo(PluginResultHandler2 pluginResultHandler) {
		try {
			msdkPluginClass = Class
					.forName("com.yyb.idreamsky.plugin.SdkPluginMSDK");

			Method sinaInitMethod = msdkPluginClass.getMethod("queryMyInfo",
					PluginResultHandler2.class);
			sinaInitMethod.invoke(msdkPluginClass.newInstance(),
					pluginResultHandler);

		} catch (Exception e) {
			String msg = "获取用户登录信息失败：" + e;
			if (UrlConfig.debugEnabled && msg != null) {
				Log.e(logTag, msg.toString());
			}
		}

	}

	/**
	 * 第三方 Oauth 登录
	 */
	public void requestOauth(String method, String path,
			HashMap<String, ?> params, ResponseCallback responseCallback) {
		// Queues OauthRequestTask on the HTTP executor with the given method, path and parameters.
		HttpRequester
				.getExecutor()
				.execute(
						new OauthRequestTask(this, method, path, params,
								responseCallback));
	}

	/******************* Proxy Methods ************************/
	@Override
	public void onCreate(Activity activity) {
		try {
			Method method = sinaPluginClass.getMethod("onCreate",
					Activity.class);
			method.invoke(sinaPluginClass.newInstance(), activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRestart(Context activity) {

	}

	@Override
	public void onResume(Activity activity) {

	}

	@Override
	public void onPause(Activity activity) {

	}

	@Override
	public void onStop(Activity activity) {

	}

	@Override
	public void onDestroy(Activity activity) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
			Method method = tencentPluginClass.getMethod("onActivityResult",
					int.class, int.class, Intent.class);

			method.invoke(tencentPluginClass.newInstance(), requestCode,
					resultCode, data);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		try {
			Method method = sinaPluginClass.getMethod("onNewIntent",
					Intent.class);
			method.invoke(sinaPluginClass.newInstance(), intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@Deprecated
	public void socialLogout(Context activity, PluginResultHandler2 loginHandler) {
		try {
			Method method = msdkPluginClass.getMethod("logout", Context.class,
					PluginResultHandler2.class);
			method.invoke(msdkPluginClass.newInstance(), activity, loginHandler);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void getVerifyCode(PluginResultHandler2 loginHandler) {
		// Runs the verify-code fetch as a PluginVoidCallback task on the HTTP executor.
		HttpRequester.getExecutor().execute(new PluginVoidCallback(this, loginHandler));
	}

	@Override
	public void ledouNoUiAccountLogout(PluginResultHandler2 loginHandler) {
		// Logout runs as a PluginResultRunnable on the HTTP executor.
		PluginResultRunnable runnable = new PluginResultRunnable(this,
				loginHandler);
		HttpRequester.getExecutor().execute(runnable);
	}

	@Override
	public void requestUserInfo(String token_key, String token_secret,
			PluginResultHandler2 loginHandler) {
		RemoteConfig config = RemoteConfig.getInstance();
		config.put("access_token", token_key);
		config.put("token_secret", token_secret);
		config.put("is_token_ready", true);
		config.save();

		this.loginHandler = loginHandler;

		getAccountInfo(new TokenLoginCallback(this), true, true);
	}

	@Override
	public Object getExtendValue(String keyName) {

		if (TextUtils.isEmpty(keyName))
			return null;

		try {
			// 游戏ID
			if (keyName.equals("GID")) {
				return getAccount().game.id;
			}
			// 用户ID
			if (keyName.equals("PID")) {
				return getAccount().player.id;
			}
			// GameUID
			if (keyName.equals("GAME_UID")) {
				return RemoteConfig.getInstance().get(
						"GameUid");
			}
			// 昵称
			if (keyName.equals("NICK_NAME")) {
				return getAccount().player.nickname;
			}
			// 用户支付相关信息
			if (keyName.equals("PLAYER_PAYMENT_GROUP")) {
				return getAccount().paymentGroup;
			}
			// 上次登录账号
			if (keyName.equals("LAST_LOGIN_NICK_NAME")) {
				return userHelper.getLastLoginNickName();
			}
			// 上次登录账号ID
			if (keyName.equals("LAST_LOGIN_USER_ID")) {
				return userHelper.getLastLoginUserId();
			}
			// 玩家等级
			if (keyName.equals("GRADE_ID")) {
				return playerGrade.gradeId;
			}
			// 玩家电话号码
			if (keyName.equals("PLAYER_PHONE_NUMBER")) {
				return userHelper.getPhoneNumber();
			}
			// 微信、QQ登录openId
			if (keyName.equals("OPEN_ID")) {
				return openId;
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	public void checkGameUid(String userId, PluginResultHandler2 loginHandler) {
		HttpRequester.getExecutor().execute(
				new CheckGameUidTask(this, userId, loginHandler));
	}

	/**
	 * Holder for the fields that post() copies from the register request before calling
	 * register().
	 */
	public static final class RegisterParams {
		/** 用户名 */
		public String username;
		/** 密码 */
		public String password;
		/** 验证码 */
		public String verifyCode;
		/** 账号类型 */
		public String type;
	}

	/**
	 * Target of the get_player_grade response; non-static inner class.
	 */
	class PlayerGrade {
		public int gradeId;
		public String gradeName;		
	}

}
