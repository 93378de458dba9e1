package com.xiaomi.gamecenter.awpay.model;

/** The service token: the user's id and session, as the token service answered them. */
public class ServiceToken {

	private final String uid;
	private final String session;

	public ServiceToken(String uid, String session) {
		this.uid = uid;
		this.session = session;
	}

	public String getUid() {
		return uid;
	}

	public String getSession() {
		return session;
	}
}
