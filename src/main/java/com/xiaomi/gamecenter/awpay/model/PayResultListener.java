package com.xiaomi.gamecenter.awpay.model;

/** The host's listener: onSuccess(cpOrderId) for code 802, else onError(code, message). */
public interface PayResultListener {

	void onSuccess(String cpOrderId);

	void onError(int code, String message);
}
