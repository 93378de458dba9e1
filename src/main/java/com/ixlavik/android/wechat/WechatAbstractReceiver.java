/*
 * Turns a broadcast carrying the type, errCode and identifier extras sent by WechatAbstract into a
 * ReissueCallback call. Subclasses supply the callback through getCallback, and nothing is done
 * when it returns null.
 */
package com.ixlavik.android.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixlavik.lib.utils.LogUtil;

public abstract class WechatAbstractReceiver extends BroadcastReceiver {

	private final static String TAG = "WechatAbstractBroadcast";
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i(TAG, "onReceive");
		int type = intent.getIntExtra("type", 0);
		int errCode = intent.getIntExtra("errCode", 0);
		String identifier = intent.getStringExtra("identifier");
		Log.i(TAG, "type:" + type + ",onPayFinish, errCode = " + errCode);
		
		ReissueCallback callback = getCallback();
		
		if(callback == null){
			
			Log.i(TAG,"callback is null, stop...");
			
			return;
		}
		
		// A missing errCode extra reads as 0 and so counts as success; -1 and -2 fail with the
		// code in the message.
		if (errCode == 0){
			
        	// 支付成功
            //支付成功后回调接口给游戏
        	LogUtil.i(TAG, "code" + errCode);
        	callback.onPurchaseSucceeded(identifier);
        } else if (errCode == -1) {
        	callback.onPurchaseFailed(identifier,"errCode = " + errCode);
        } else if (errCode == -2) {
        	callback.onPurchaseFailed(identifier,"errCode = " + errCode);
        } else {
        	// Any other code fails with a fixed message that does not include the code.
        	callback.onPurchaseFailed(identifier,"errCode == null");
        }
		
	}
	
	protected abstract ReissueCallback getCallback();
}
