package com.xiaomi.gamecenter.awpay.model;

/** One entry of the order's payment list: the payment name (ALIPAY, ALICONTRACT, WXMWEB, WXCONTRACTWAP) and its contract status. */
public class Payment {

	private String payment;
	private String status;

	public String getPayment() {
		return payment;
	}

	public String getStatus() {
		return status;
	}
}
