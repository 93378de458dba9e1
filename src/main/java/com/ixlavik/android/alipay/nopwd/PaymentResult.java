package com.ixlavik.android.alipay.nopwd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.lib.utils.DensityUtil;

/**
 * 支付宝快付支付成功页, 点 "完成" 回调 ResultCallback.onSuccess。
 */
public class PaymentResult extends Dialog {

    public PaymentResult(Context context, float price, ResultCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(context, 15F);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText("支付成功  ¥" + price);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        message.setGravity(Gravity.CENTER);
        root.addView(message);
        Button done = new Button(context);
        done.setText("完成");
        done.setOnClickListener(new ResultClickListener(this, callback));
        root.addView(done);
        setContentView(root);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public interface ResultCallback {
        void onSuccess();

        void onCancel();
    }
}
