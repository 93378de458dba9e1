package com.xiaomi.gamecenter.awpay.stat;

import com.xiaomi.gamecenter.awpay.log.LogUtil2;

/** Pay-flow event ids (129 transaction, 130/131 receipt paid/unpaid, 3051... WeChat steps); logged, no upload endpoint. */
public class EventTracker {

	private static final EventTracker instance = new EventTracker();

	public static EventTracker getInstance() {
		return instance;
	}

	public void track(int eventId) {
		LogUtil2.d("event", String.valueOf(eventId));
	}

	public void report(int eventId) {
		track(eventId);
	}
}
