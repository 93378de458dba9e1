package com.ixlavik.android.alipay.nopwd;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixlavik.lib.utils.DensityUtil;
import com.ixlavik.lib.utils.LogUtil;

/**
 * 支付宝免密支付签约页: 以服务器下发的签约参数打开支付宝签约, 结果回调 SignCallback。
 * 签约失败时停留在本页, 关闭即取消。
 */
public class AgreementSign extends Dialog {
    private static final String TAG = "AlipayFastPlugin";

    private final Activity activity;
    private final String signInfo;
    private final SignCallback callback;
    private final TextView message;

    public AgreementSign(Activity activity, String signInfo, SignCallback callback) {
        super(activity);
        this.activity = activity;
        this.signInfo = signInfo;
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(activity, 15F);
        root.setPadding(padding, padding, padding, padding);
        message = new TextView(activity);
        message.setText("正在打开支付宝签约...");
        root.addView(message);
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.parseColor("#9a9a9a"));
        close.setOnClickListener(new SignCancelListener(this));
        root.addView(close);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        new Thread(new SignRunnable(this)).start();
    }

    /** 在支付宝中签约 (工作线程) */
    final void sign() {
        String result = new PayTask(activity).pay(signInfo, true);
        LogUtil.i(TAG, "agreement sign result = " + result);
        final String status = statusOf(result);
        activity.runOnUiThread(new SignResultRunnable(this, status));
    }

    final void onSignResult(String status) {
        if ("9000".equals(status)) {
            dismiss();
            callback.onSignSuccess();
        } else if ("6001".equals(status)) {
            callback.onSignCancel();
        } else {
            message.setText("签约失败, 请稍后再试");
            callback.onSignFail();
        }
    }

    final void onClose() {
        callback.onSignCancel();
    }

    private static String statusOf(String result) {
        if (TextUtils.isEmpty(result) || !result.startsWith("resultStatus={")) {
            return null;
        }
        return result.substring("resultStatus={".length(), result.indexOf('}'));
    }

    public interface SignCallback {
        void onSignSuccess();

        void onSignCancel();

        void onSignFail();
    }
}
