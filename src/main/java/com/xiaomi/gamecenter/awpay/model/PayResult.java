package com.xiaomi.gamecenter.awpay.model;

/** Alipay's pay result string, resultStatus={..};memo={..};result={..}: its status (9000 paid, 6001 cancelled, ...). */
public class PayResult {

	private String resultStatus;

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String part : rawResult.split(";")) {
			if (part.startsWith("resultStatus={") && part.endsWith("}")) {
				resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
			}
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
