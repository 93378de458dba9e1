package com.xiaomi.gamecenter.awpay.model;

/** The game's side of an order: its own order id and user info, handed back on success. */
public class PayRequest {

	private final String cpOrderId;
	private final String cpUserInfo;

	public PayRequest(String cpOrderId, String cpUserInfo) {
		this.cpOrderId = cpOrderId;
		this.cpUserInfo = cpUserInfo;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getCpUserInfo() {
		return cpUserInfo;
	}
}
