package com.calbedex.v2;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.calbedex.netutil.HttpReporter;
import com.calbedex.netutil.HttpReporter.HttpResult;
import com.calbedex.netutil.HttpReporter.ResultCode2;
import com.calbedex.netutil.Logger;
import com.calbedex.track.common.TrackConfig;
import com.calbedex.v2.odr.bean.ReportTask;
import com.calbedex.v2.odr.db.ServiceDB;
import com.calbedex.v2.utils.ContextUtil;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoundVo;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Game analytics (dlog v2). Each call is one HTTP POST to
 * TrackConfig.serverUrl + path, with the form parameters "event" (the call's
 * name), the value object's fields and the common fields (ts, game_uid, device
 * fields). A report that fails to send is kept in ServiceDB and sent again
 * when the queue drains: at init and after each later report that succeeds.
 * Before init (and after stop) the calls do nothing but log.
 */
public final class CalbeDexV2API {
	private static final String TAG = "DsTrackstat";

	/** Path of the flow reports of this API. */
	public static final String PATH_FLOW = "dlog/v2/report";
	/** Path of the action / session / register events of CalbeDexAPI. */
	public static final String PATH_TRACK = "dlog/track/event";

	/** A queued report is dropped when a resend fails at this report_count. */
	static final int MAX_REPORT_COUNT = 5;

	private static volatile ServiceDB serviceDB;
	private static Context appContext;
	private static volatile AtomicBoolean draining;
	private static final Map<String, Object> device = new HashMap<String, Object>();
	private static String gameUid;

	private CalbeDexV2API() {
	}

	public static synchronized void init(Context context) {
		if (serviceDB != null) {
			return;
		}
		Context app = context.getApplicationContext();
		appContext = app;
		if (TrackConfig.debug) {
			new File(TrackConfig.rootDir, "v2").mkdirs();
		}
		device.put("package", app.getPackageName());
		device.put("app_version", ContextUtil.getAppVersion(app));
		device.put("android_id", ContextUtil.getAndroidId(app));
		device.put("os_version", ContextUtil.getOsVersion());
		device.put("model", Build.MODEL);
		ServiceDB db = new ServiceDB();
		db.initialize(app);
		draining = new AtomicBoolean(false);
		serviceDB = db;
		Logger.info(TAG, "dlog init, server " + TrackConfig.serverUrl);
		drain();
	}

	public static synchronized void stop() {
		if (serviceDB != null) {
			serviceDB.stop();
			serviceDB = null;
		}
	}

	public static void setGameUid(String uid) {
		gameUid = uid;
	}

	public static void LoadingCompleted(int loadingTime) {
		Map<String, Object> p = event("LoadingCompleted");
		p.put("loadingTime", loadingTime);
		report(PATH_FLOW, p);
	}

	public static void EnterCompletedFlow(RequestVo vo) {
		report(PATH_FLOW, player("EnterCompletedFlow", vo));
	}

	public static void PlayerLogin(RequestVo vo) {
		report(PATH_FLOW, player("PlayerLogin", vo));
	}

	public static void PlayerLogout(RequestVo vo) {
		report(PATH_FLOW, player("PlayerLogout", vo));
	}

	public static void PlayerRegister(RequestVo vo) {
		report(PATH_FLOW, player("PlayerRegister", vo));
	}

	public static void ItemMoneyFlow(ItemMoneyVo vo) {
		Map<String, Object> p = event("ItemMoneyFlow");
		p.put("iGoodsType", vo.getiGoodsType());
		p.put("iGoodsId", vo.getiGoodsId());
		p.put("count", vo.getCount());
		p.put("iMoney", vo.getiMoney());
		p.put("level", vo.getLevel());
		p.put("iMoneyType", vo.getiMoneyType());
		put(p, "extStr1", vo.getExtStr1());
		report(PATH_FLOW, p);
	}

	public static void ItemFlow(ItemVo vo) {
		Map<String, Object> p = event("ItemFlow");
		p.put("iGoodsType", vo.getiGoodsType());
		p.put("iGoodsId", vo.getiGoodsId());
		p.put("afterCount", vo.getAfterCount());
		p.put("count", vo.getCount());
		p.put("reason", vo.getReason());
		p.put("subReason", vo.getSubReason());
		p.put("addOrReduce", vo.getAddOrReduce());
		put(p, "extStr1", vo.getExtStr1());
		report(PATH_FLOW, p);
	}

	public static void MoneyFlow(MoneyVo vo) {
		Map<String, Object> p = event("MoneyFlow");
		p.put("addOrReduce", vo.getAddOrReduce());
		p.put("afterMoney", vo.getAfterMoney());
		p.put("iMoney", vo.getiMoney());
		p.put("iMoneyType", vo.getiMoneyType());
		p.put("reason", vo.getReason());
		p.put("subReason", vo.getSubReason());
		put(p, "extStr1", vo.getExtStr1());
		report(PATH_FLOW, p);
	}

	public static void CustomEventFlow(CustomEventVo vo) {
		Map<String, Object> p = event("CustomEventFlow");
		put(p, "eventId", vo.getEventId());
		put(p, "eventParam", vo.getEventParam());
		put(p, "eventParamValue", vo.getEventParamValue());
		put(p, "extStr1", vo.getExtStr1());
		report(PATH_FLOW, p);
	}

	public static void RoundFlow(RoundVo vo) {
		Map<String, Object> p = event("RoundFlow");
		p.put("battleID", vo.getBattleID());
		p.put("battleType", vo.getBattleType());
		p.put("roundScore", vo.getRoundScore());
		p.put("roundTime", vo.getRoundTime());
		p.put("result", vo.getResult());
		p.put("rank", vo.getRank());
		p.put("gold", vo.getGold());
		put(p, "extStr1", vo.getExtStr1());
		report(PATH_FLOW, p);
	}

	/**
	 * A free-form flow: each entry of info is sent as it is (e.g. "KEY" with
	 * a '|'-separated log line).
	 */
	public static void MutableFlow(Map<String, ?> info) {
		Map<String, Object> p = event("MutableFlow");
		if (info != null) {
			for (Map.Entry<String, ?> e : info.entrySet()) {
				put(p, e.getKey(), e.getValue());
			}
		}
		report(PATH_FLOW, p);
	}

	/**
	 * Sends params (plus the common fields) to path; queues it when the send
	 * fails. Shared by CalbeDexAPI.
	 */
	public static void report(final String path, Map<String, Object> params) {
		final ServiceDB db = serviceDB;
		if (db == null) {
			Log.w(TAG, "dlog not initialized, report dropped: " + params.get("event"));
			return;
		}
		final Map<String, Object> p = new LinkedHashMap<String, Object>(params);
		p.put("ts", System.currentTimeMillis() / 1000L);
		put(p, "game_uid", gameUid);
		p.putAll(device);
		put(p, "network", ContextUtil.getSimpleNetwork(appContext));
		final AtomicBoolean drainFlag = draining;
		HttpReporter.sendAsyncWithCallback(path, "POST", p,
				new HttpReporter.ResponseCallback() {
					public void onResult(String url, boolean success,
							HttpResult result) {
						if (success) {
							drain(db, drainFlag);
						} else {
							ReportTask task = new ReportTask();
							task.setMethod("POST");
							task.setUrl(path);
							task.setRequestParams(new JSONObject(p).toString());
							db.asynInsert(task);
						}
					}
				});
	}

	private static Map<String, Object> event(String name) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("event", name);
		return p;
	}

	private static Map<String, Object> player(String name, RequestVo vo) {
		Map<String, Object> p = event(name);
		put(p, "gameSvrId", vo.getGameSvrId());
		put(p, "zoneId", vo.getZoneId());
		put(p, "roleId", vo.getRoleId());
		p.put("level", vo.getLevel());
		put(p, "vGameUsersid", vo.getvGameUsersid());
		put(p, "vUsersid", vo.getvUsersid());
		put(p, "vGameId", vo.getvGameId());
		put(p, "vOpenId", vo.getvOpenId());
		put(p, "userProperty", vo.getUserProperty());
		return p;
	}

	/** Leaves out unset (null) values. */
	private static void put(Map<String, Object> p, String key, Object value) {
		if (value != null) {
			p.put(key, value);
		}
	}

	private static void drain() {
		drain(serviceDB, draining);
	}

	/**
	 * Sends the queued reports again, 10 at a time on the db thread: a report
	 * that gets through is deleted, one that fails is counted (dropped at
	 * MAX_REPORT_COUNT). Goes on with the next 10 while all got through.
	 */
	private static void drain(final ServiceDB db, final AtomicBoolean flag) {
		if (db == null || !flag.compareAndSet(false, true)) {
			return;
		}
		final List<ReportTask> batch = new ArrayList<ReportTask>();
		db.asynQueryReportRecord(new ServiceDB.QueryResult() {
			public void onQueryResult(ReportTask task) {
				batch.add(task);
			}

			public void onQueryFinish(boolean isFinish, int count) {
				boolean allSent = true;
				for (ReportTask task : batch) {
					if (resend(task)) {
						db.deleteReportRecord(task.getRecordId());
					} else {
						allSent = false;
						if (task.getReportCount() >= MAX_REPORT_COUNT) {
							db.deleteReportRecord(task.getRecordId());
						} else {
							db.asynUpdateReportRecord(task, null);
						}
					}
				}
				flag.set(false);
				if (allSent && !isFinish) {
					drain(db, flag);
				}
			}
		});
	}

	private static boolean resend(ReportTask task) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		try {
			if (task.getRequestParams() != null) {
				JSONObject json = new JSONObject(task.getRequestParams());
				for (Iterator<String> it = json.keys(); it.hasNext();) {
					String key = it.next();
					params.put(key, json.get(key));
				}
			}
			HttpResult result = HttpReporter.sendRequest(task.getUrl(), false,
					task.getMethod(), params);
			return result.resultCode == ResultCode2.OK;
		} catch (Exception e) {
			Logger.errorWithThrowable(TAG, "dlog resend failed", e);
			return false;
		}
	}
}
