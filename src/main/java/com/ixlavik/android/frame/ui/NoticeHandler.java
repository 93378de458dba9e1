package com.ixlavik.android.frame.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixlavik.android.notice.NoticeDialog;

import java.util.Map;

/** Shows the payment notice ({title, content}) when its message comes. */
final class NoticeHandler extends Handler {

	final IxlavikActivity activity;

	NoticeHandler(IxlavikActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != IxlavikActivity.MSG_SHOW_NOTICE || activity.isFinishing()) {
			return;
		}
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) msg.obj;
		NoticeDialog dialog = new NoticeDialog(activity, params.get("title"), params.get("content"));
		activity.noticeDialog = dialog;
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}
}
