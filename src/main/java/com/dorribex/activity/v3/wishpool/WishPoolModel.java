package com.dorribex.activity.v3.wishpool;

import android.util.Log;

import com.dorribex.activity.v3.bean.ActivityInfos;
import com.dorribex.activity.v3.bean.AwardsInfos;
import com.dorribex.activity.v3.request.ActivityApi;
import com.s1.lib.config.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 许愿池: 玩家的活动信息 (activity/get_user_info) 和许愿 (activity/post_user_info),
 * 结果以 json {ret, msg, prizes} 交给 ReportListener
 */
public final class WishPoolModel {
	private static final String TAG = "WishPoolActivity";

	public interface InfoListener {
		void onComplete();
	}

	public interface JoinListener {
	}

	public interface ReportListener {
		void onReportFinish(String result);
	}

	final Object lock = new Object();
	final int eid;
	ActivityInfos activityInfo;
	AwardsInfos awards;
	/** 剩余许愿券 */
	int joinCount;
	final ReportListener infoListener;
	private boolean loadError;
	private int joinState;
	private String message;

	public WishPoolModel(int eid, int wishTicketNum, ReportListener listener) {
		this.eid = eid;
		this.joinCount = wishTicketNum;
		this.infoListener = listener;
	}

	/** 读取玩家的活动信息, 完成后 listener.onComplete() */
	public void loadActivityInfo(InfoListener listener) {
		loadError = false;
		ActivityApi.getUserInfo(eid, null, new ActivityInfoCallback(this, listener));
	}

	/** 用一张许愿券参加活动 */
	public void joinEvent(JoinListener listener) {
		ActivityApi.postUserInfo(eid, null, new JoinEventCallback(this, listener));
	}

	public ActivityInfos getActivityInfo() {
		synchronized (lock) {
			return activityInfo;
		}
	}

	public int getJoinCount() {
		synchronized (lock) {
			return joinCount;
		}
	}

	public boolean isLoadError() {
		return loadError;
	}

	/** 10001: 未登录 */
	void handleErrorCode(int code) {
		report(code, "login first", null);
	}

	void showLoadError(boolean error) {
		loadError = error;
	}

	void updateJoinState(Object view, int state) {
		joinState = state;
	}

	void showMessage(int type, String msg) {
		message = msg;
		if (UrlConfig.debugEnabled) {
			Log.i(TAG, "message " + type + ":" + msg);
		}
	}

	void applyPrizes(JSONArray prizes) {
		report(0, activityInfo == null ? "" : activityInfo.msg, prizes);
	}

	private void report(int ret, String msg, JSONArray prizes) {
		if (infoListener == null) {
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("ret", ret);
			json.put("msg", msg);
			if (prizes != null) {
				json.put("prizes", prizes);
			}
			infoListener.onReportFinish(json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
