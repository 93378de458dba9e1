package com.ixlavik.android.alipay.nopwd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.lib.utils.DensityUtil;

/**
 * 支付宝快付确认框: 商品与金额, 确认支付 / 关闭, 以及解约入口。
 */
public class PaymentDialog extends Dialog {

    public PaymentDialog(Context context, String productName, float price, PaymentCallback callback) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = DensityUtil.dip2px(context, 15F);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText("支付宝快付");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1F));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.parseColor("#9a9a9a"));
        close.setOnClickListener(new CancelClickListener(this, callback));
        header.addView(close);
        root.addView(header);

        TextView body = new TextView(context);
        body.setText(productName + "  ¥" + price);
        body.setTextColor(Color.parseColor("#333333"));
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        body.setGravity(Gravity.CENTER);
        body.setPadding(0, padding, 0, padding);
        body.setOnClickListener(new NoOpClickListener(this));
        root.addView(body);

        Button confirm = new Button(context);
        confirm.setText("确认支付");
        confirm.setOnClickListener(new ConfirmClickListener(this, callback));
        root.addView(confirm);

        TextView unsign = new TextView(context);
        unsign.setText("解约");
        unsign.setTextColor(Color.parseColor("#44b8e6"));
        unsign.setGravity(Gravity.RIGHT);
        unsign.setOnClickListener(new ShowDialogClickListener(this, context));
        root.addView(unsign);

        setContentView(root);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setOnDismissListener(new DismissListener(this));
    }

    public interface PaymentCallback {
        void onPaymentConfirm();

        void onPaymentCancel();
    }
}
