package com.ixlavik.android.notice;

import android.app.AlertDialog;
import android.content.Context;

/** The payment notice: a title and a text, closed with its button. */
public class NoticeDialog extends AlertDialog {

    public NoticeDialog(Context context, String title, String content) {
        super(context);
        setTitle(title);
        setMessage(content);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (OnClickListener) null);
    }
}
