/*
 * Builds and keeps one modal failure dialog that shows a message above a single button which
 * closes it. createDialog loads string and drawable resources into the static resources field, has
 * createContentView stack the message area, a divider and the button in a white vertical panel,
 * and has buildWindowDialog wrap that panel in a fixed-size window. The finished dialog is stored
 * in the dialog field, which DismissClickListener reads to close it. createDialog must run before
 * createContentView, because the button text is read from resources.
 */
package com.ixlavik.android.alipay.nopwd;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtil;

public final class AlipayFailDialog {

    private static String logTag = "AlipayFaildDialog";
    /**
     * Created on the first getInstance call and shared by every later caller.
     */
    private static AlipayFailDialog instance;
    /**
     * Static and replaced on each createDialog call, so its lookups use the context passed most
     * recently.
     */
    private static ResourceManager resources;

    /**
     * The dialog from the latest createDialog call, or null before the first one;
     * DismissClickListener dismisses whatever this holds at click time.
     */
    Dialog dialog;

    private AlipayFailDialog() {
    }

    /**
     * 获取单例
     */
    public static AlipayFailDialog getInstance() {

        if (instance == null)
            instance = new AlipayFailDialog();
        return instance;
    }

    /**
     * Returns the dialog without showing it, so the caller must call show().
     */
    public final Dialog createDialog(Context act, String messageStr) {
        resources = new ResourceManager(act);
        // The paths must be registered and committed before createContentView, because the button
        // label is looked up by key from these resources.
        resources.addStringPath("ixlavik/resouce", "string", "values.xml");
        resources.addDrawablePath("ixlavik/resouce", "drawable");
        resources.commit();
        View contentView = createContentView(act, messageStr);
        Log.i(logTag, "------------------" + messageStr);
        Dialog payDialog = buildWindowDialog(act, contentView,
                Gravity.CENTER_HORIZONTAL, WindowManager.LayoutParams.TYPE_APPLICATION);
        dialog = payDialog;
        return payDialog;
    }

    /**
     * Builds a title-less, non-cancelable, dimmed window around the given view, 320 dp wide and
     * 130 dp tall.
     */
    private static Dialog buildWindowDialog(Context context, View contentView, int gravity,
                                            int type) {
        new Dialog(context);
        Dialog dialog = new Dialog(context);
        // A fully transparent window background lets only the white panel show.
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor("#00000000")));
        // Android requires window features to be requested before content is set; calling this
        // after setContentView throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(contentView);
        // Touches outside the dialog and the back key are both ignored, so the button is the only
        // way to close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // 130 dp matches the 75 dp message area plus the 55 dp button row; the 1 px divider sits
        // on top of that.
        params.height = DensityUtil.dip2px(context, 130.0F);
        params.width = DensityUtil.dip2px(context, 320.0F);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // The edited width and height take effect only when the attributes are set back on the
        // window.
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * setBackground below needs API 16, which is why the NewApi lint check is suppressed.
     */
    @SuppressLint("NewApi")
    private View createContentView(Context act, String messageStr) {
        LinearLayout addll = new LinearLayout(act);
        addll.setOrientation(LinearLayout.VERTICAL);
        addll.setBackgroundColor(Color.WHITE);

        /**
         * 消息提示view
         */
        LinearLayout messageView = new LinearLayout(act);
        // The message row is a fixed 75 dp tall and spans the full width, with its text centred
        // inside.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(act, 75.0F));
        messageView.setLayoutParams(layoutParams);
        messageView.setGravity(Gravity.CENTER);
        TextView messageTv = new TextView(act);
        messageTv.setText(messageStr);
        ViewGroup.LayoutParams textparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageTv.setLayoutParams(textparams);
        messageTv.setTextColor(Color.parseColor("#000000"));
        messageTv.setGravity(Gravity.CENTER);
        messageView.addView(messageTv);

        /**
         * 底部横线
         */
        View lineview = new View(act);
        lineview.setBackgroundColor(Color.parseColor("#ededed"));
        // The height of 1 is raw pixels, not dp, so the line stays one pixel thick on every screen
        // density.
        ViewGroup.LayoutParams lineLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 1);
        lineview.setLayoutParams(lineLayoutParams);

        /**
         * 按钮view
         */
        LinearLayout dlButtonView = new LinearLayout(act);
        ViewGroup.LayoutParams dlLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(act, 55.0F));
        dlButtonView.setLayoutParams(dlLayoutParams);
        dlButtonView.setGravity(Gravity.CENTER);
        Button dlBt = new Button(act);
        // Reads the resources field, which is null unless createDialog has already run.
        dlBt.setText(resources.getString("pay_faild_dialog_button_text"));
        ViewGroup.LayoutParams btLayoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dlBt.setLayoutParams(btLayoutParams);
        dlBt.setTextColor(Color.parseColor("#44b8e6"));
        dlBt.setGravity(Gravity.CENTER);
        // Removing the default button background leaves only the coloured text on the white panel.
        dlBt.setBackground(null);
        // The listener keeps this shared instance and closes its dialog field.
        dlBt.setOnClickListener(new DismissClickListener(this));
        dlButtonView.addView(dlBt);

        // The order in which the views are added sets their order from top to bottom.
        addll.addView(messageView);
        addll.addView(lineview);
        addll.addView(dlButtonView);
        return addll;
    }
}
