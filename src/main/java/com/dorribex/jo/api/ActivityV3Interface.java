package com.dorribex.jo.api;

import android.app.Activity;

/**
 * 插件 "activity_h5" 的接口: 由插件自己展示的活动 (腾讯礼包, 应用宝抽奖, sim 卡礼包, 许愿池)
 */
public interface ActivityV3Interface {

	void showActivityView(Activity activity, int activityId, ActivityH5CallBackV2 callback);

	void showActivityView(Activity activity, int activityId, int wishTicketNum, ActivityH5CallBackV2 callback);

	void finishGetUserInfo(UserInfo userInfo, ActivityResultCallBack callback);

	void finishPay(PayState payState);

	/** 活动页面通知游戏 */
	interface ActivityH5Callback {
		void onPutAwards(String awards);

		void onPayMoney(String payMoney);

		void returnToGame(String eventId, int code);

		void userWarringExit(String msg);

		void showActivityClosed(String status);

		void showActivityError(String msg, int code);

		void showResult(String eventId, int cash, String leftMoney);
	}

	/** 插件向游戏要用户信息和支付 */
	interface ActivityH5CallBackV2 {
		void getUserInfo();

		void showPay();
	}

	class UserInfo {
		private String userId;

		public UserInfo() {
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getUserId() {
			return userId;
		}
	}

	interface ActivityResultCallBack {
		void onExit();
	}

	interface PayState {
		void finishPay(float payScore, float payMoney);
	}

	interface ActivityV3Callback {
		void onPayMoney(String content);

		void onFailed(int code, String msg);

		void onExit();

		void onPutAwards(String awards);
	}
}
