/*
 * Lists the calls the H5 page can make. In the implementations here each call takes a map whose
 * "data" entry is a JSON string of arguments and whose "callback" entry names the JS function for
 * the answer, when one is sent.
 */
package com.dorribex.activity.v3.jsv2;

import com.s1.lib.internal.ShareService;

import java.util.Map;

public interface IConmonJs extends ShareService {
	void getActivityContent(Map<String, Object> params);

	void getActivityExtraInfo(Map<String, Object> params);

	void getUserInfo(Map<String, Object> params);

	void getServerTime(Map<String, Object> params);

	void onPutAwards(Map<String, Object> data);

	void postUserInfo(Map<String, Object> data);
	
	void onPayMoney(Map<String, Object> data);

	void reportUserGameData(Map<String, Object> params);

	void toast(Map<String, Object> data);
	
	void purchaseProduct(Map<String, Object> data);
	
	void returnToGame(Map<String, Object> data);

	void isServerReachable(Map<String, Object> data);

	void onH5PostInfo(Map<String,Object> data);

	void getActivityList(Map<String, Object> params);

	int STATUS_NONE=0x00;
	int STATUS_PENDING=0x01;
	int STATUS_DONE=0x02;
}
