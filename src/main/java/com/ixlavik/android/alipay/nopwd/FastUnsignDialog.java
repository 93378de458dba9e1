/*
 * Builds the non-cancelable dialog that asks the user to confirm ending password-free Alipay
 * payment, with every view created in code. A single instance, created lazily, is reached through
 * getInstance. buildDialog first loads string and drawable paths into the shared static
 * ResourceManager, then stacks a header, divider, hint text, divider and button row in a vertical
 * LinearLayout and wraps the result in a Dialog. Every drawable lookup, including those in
 * createStateDrawable and buildContentView, reads that static manager, so buildDialog must run
 * before them. Clicks on the close icon and on both buttons go to listener objects built with this
 * instance.
 */
package com.ixlavik.android.alipay.nopwd;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.lib.internal.ResourceManager;
import com.ixlavik.lib.utils.DensityUtil;

public final class FastUnsignDialog {
    private static final String TAG = "AlipayFastUnsignDialog";
    
    /**
     * View id set on the title and named by the logo's LEFT_OF rule.
     */
    private static final int titleId = 12;
    /**
     * Id of the zero-size centre anchor in the button row; the confirm button sits LEFT_OF it and
     * the cancel button RIGHT_OF it.
     */
    private static final int buttonRowId = 10;
    /**
     * Anchor id named by the hint text's BELOW rule.
     */
    private static final int hintViewId = 1001;
    
    /**
     * Created on the first getInstance call and kept in this static field; the constructor is
     * private, so no other instance is made.
     */
    private static FastUnsignDialog instance = null;
    /**
     * Shared by every drawable lookup. It stays null until buildDialog runs, and each buildDialog
     * call replaces it with a fresh manager bound to that call's Context.
     */
    private static ResourceManager resourceManager = null;
    
    /**
     * Dialog from the most recent buildDialog call; each call overwrites it.
     */
    Dialog dialog = null;
    
    /**
     * Returns the one instance, creating it on the first call.
     */
    public static FastUnsignDialog getInstance() {
        if(instance == null)
            instance = new FastUnsignDialog();
            
        return instance;
    }
    
    private FastUnsignDialog() {
    }
    
    /**
     * Registers the resource paths, builds the view tree from top to bottom and returns the
     * dialog, also storing it in the dialog field. The add calls come before commit, and every
     * getDrawable below runs after commit.
     */
    public final Dialog buildDialog(Context context) {
        resourceManager = new ResourceManager(context);
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.addDrawablePath("ixlavik/resouce", "drawable");
        resourceManager.commit();
        
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        //header
        RelativeLayout header = new RelativeLayout(context);
        TextView title = new TextView(context);
        title.setText("支付宝快付");
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A rule value of -1 equals RelativeLayout.TRUE, which switches the rule on.
        title_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setLayoutParams(title_params);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        title.setId(titleId);
        
        ImageView title_img = new ImageView(context);
        // The same file is used for both states, so the logo does not change when pressed.
        title_img.setImageDrawable(createStateDrawable("thrid_alipay_logo.png", "thrid_alipay_logo.png"));
        RelativeLayout.LayoutParams title_img_p = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 25F), DensityUtil.dip2px(context, 25F));
        title_img_p.addRule(RelativeLayout.LEFT_OF, titleId);
        title_img_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // The 3 dp right padding leaves a gap between the logo and the title text.
        title_img.setPadding(0, 0, DensityUtil.dip2px(context, 3F), 0);
        title_img.setLayoutParams(title_img_p);
        title_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        ImageView close = new ImageView(context);
        // The close icon swaps to its pressed image while touched; its click goes to an
        // ActivityV3CallbackAdapter that holds this instance.
        close.setImageDrawable(createStateDrawable("third_close_normal.png", "third_close_press.png"));
        RelativeLayout.LayoutParams close_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 30F),
                DensityUtil.dip2px(context, 30F));
        close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        // The 20 dp right margin keeps the icon that far in from the right edge of the header.
        close_params.setMargins(0, DensityUtil.dip2px(context, 12F), DensityUtil.dip2px(context, 20F), DensityUtil.dip2px(context, 12F));
        close.setLayoutParams(close_params);
        close.setScaleType(ScaleType.FIT_CENTER);
        close.setOnClickListener(new ActivityV3CallbackAdapter(this));

        LinearLayout titlell = new LinearLayout(context);
        RelativeLayout.LayoutParams titlell_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                        DensityUtil.dip2px(context, 45F));
        // The logo and title are centred as one group in the header; its 45 dp height matches the
        // header, so CENTER_VERTICAL gravity lines the logo up with the text.
        titlell_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titlell.setOrientation(LinearLayout.HORIZONTAL);
        titlell.setLayoutParams(titlell_params);
        titlell.setGravity(Gravity.CENTER_VERTICAL);
        // Adding the logo before the title puts it on the left in this horizontal row.
        titlell.addView(title_img);
        titlell.addView(title);

        RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45F));
        header.setLayoutParams(header_params);
        header.addView(titlell);
        header.addView(close);
        
        root.addView(header);
        
        // Children of the vertical root appear on screen in the order they are added: header,
        // divider, hint, divider, buttons.
        root.addView(createDivider(context));
        
        //hintView
        root.addView(buildHintView(context));
        
        root.addView(createDivider(context));
        
        //buttons
        root.addView(buildButtonRow(context));

        // This nine-patch gives the panel its visible background, because wrapInDialog makes the
        // window itself transparent.
        root.setBackgroundDrawable(resourceManager.getDrawable("thrid_bg.9.png"));

        dialog = wrapInDialog(context, root, DensityUtil.dip2px(context, 320.0F), DensityUtil.dip2px(context, 230.0F));
        return dialog;
    }

    /**
     * Turns the content view into a modal dialog window that dims whatever is behind it.
     */
    private Dialog wrapInDialog(Context context, View contentView, int width, int height) {
        new Dialog(context);
        Dialog dialog = new Dialog(context);
        // A fully transparent window background lets the content view's own background show
        // without the default dialog frame behind it.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        // This must come before setContentView; the platform throws if a window feature is
        // requested after content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setContentView(contentView);
        // With both flags off, neither an outside touch nor the back key dismisses the dialog; it
        // closes only through its own controls or a call to dismiss.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // This listener's onDismiss has an empty body, so dismissal triggers no further work.
        dialog.setOnDismissListener(new DismissListener2(this));
        // The attributes object is edited and then passed back through setAttributes, so the
        // window picks up the new width and height.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.height = DensityUtil.dip2px(context, 230.0F);
        params.width = DensityUtil.dip2px(context, 320.0F);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setAttributes(params);
        return dialog;
    }
    
    /**
     * Builds a 1 dp light-grey rule; the -1 width is MATCH_PARENT, so the rule spans the dialog.
     */
    private static View createDivider(Context context) {
        View divider = new View(context);
        divider.setLayoutParams(new RelativeLayout.LayoutParams(-1, DensityUtil.dip2px(context, 1.0F)));
        divider.setBackgroundColor(Color.parseColor("#CBCCD0"));
        return divider;
    }
    
    /**
     * TextView that draws its content rotated 45 degrees clockwise about the point two thirds of
     * the way across and down. Its constructors are private, so only FastUnsignDialog can create
     * one.
     */
    public final class RotatedTextView extends TextView {
        @Override
        protected final void onDraw(Canvas canvas) {
            // Integer division runs before the multiply, so a 100 px width gives 100 / 3 * 2 = 66,
            // not 66.67. The canvas is rotated before super.onDraw, so the text is drawn in the
            // rotated frame.
            canvas.rotate(45.0F, getMeasuredWidth() / 3 * 2, getMeasuredHeight() / 3 * 2);
            super.onDraw(canvas);
        }

        private RotatedTextView(Context context, AttributeSet arg2, int arg3) {
            super(context, arg2, arg3);
        }
        
        private RotatedTextView(Context context, AttributeSet arg2) {
            super(context, arg2);
        }

        private RotatedTextView(Context context) {
            super(context);
        }
    }
    
    /**
     * Builds the same view tree as buildDialog but neither wraps it in a Dialog nor sets the
     * dialog field. It reads the static resourceManager, so if buildDialog has not run yet, the
     * first drawable lookup throws a NullPointerException.
     */
    private View buildContentView(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        //header
        RelativeLayout header = new RelativeLayout(context);
        TextView title = new TextView(context);
        title.setText("支付宝快付");
        RelativeLayout.LayoutParams title_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        title_params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        title.setLayoutParams(title_params);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F);
        title.setId(titleId);
        
        ImageView title_img = new ImageView(context);
        title_img.setImageDrawable(createStateDrawable("thrid_alipay_logo.png", "thrid_alipay_logo.png"));
        RelativeLayout.LayoutParams title_img_p = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 25F), DensityUtil.dip2px(context, 25F));
        title_img_p.addRule(RelativeLayout.LEFT_OF, titleId);
        title_img_p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        title_img.setPadding(0, 0, DensityUtil.dip2px(context, 3F), 0);
        title_img.setLayoutParams(title_img_p);
        title_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        
        ImageView close = new ImageView(context);
        close.setImageDrawable(createStateDrawable("third_close_normal.png", "third_close_press.png"));
        RelativeLayout.LayoutParams close_params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 30F),
                DensityUtil.dip2px(context, 30F));
        close_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        close_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        close_params.setMargins(0, DensityUtil.dip2px(context, 12F), DensityUtil.dip2px(context, 20F), DensityUtil.dip2px(context, 12F));
        close.setLayoutParams(close_params);
        close.setScaleType(ScaleType.FIT_CENTER);
        close.setOnClickListener(new ActivityV3CallbackAdapter(this));

        LinearLayout titlell = new LinearLayout(context);
        RelativeLayout.LayoutParams titlell_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
                        DensityUtil.dip2px(context, 45F));
        titlell_params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titlell.setOrientation(LinearLayout.HORIZONTAL);
        titlell.setLayoutParams(titlell_params);
        titlell.setGravity(Gravity.CENTER_VERTICAL);
        titlell.addView(title_img);
        titlell.addView(title);

        RelativeLayout.LayoutParams header_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 45F));
        header.setLayoutParams(header_params);
        header.addView(titlell);
        header.addView(close);
        
        root.addView(header);
        
        root.addView(createDivider(context));
        
        //hintView
        root.addView(buildHintView(context));
        
        root.addView(createDivider(context));
        
        //buttons
        root.addView(buildButtonRow(context));

        root.setBackgroundDrawable(resourceManager.getDrawable("thrid_bg.9.png"));

        return root;
    }
    
    /**
     * Lays out two 145 x 44 dp buttons side by side and centres them by anchoring both to an
     * invisible zero-size view in the middle of the row.
     */
    private View buildButtonRow(Context context) {
        View view = new View(context);
        // A 0 x 0 view centred in the parent marks the exact midpoint, and each button hangs off
        // one side of it.
        RelativeLayout.LayoutParams view_param = new RelativeLayout.LayoutParams(0, 0);
        view_param.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.setId(buttonRowId);
        
        RelativeLayout buttonll = new RelativeLayout(context);
        RelativeLayout.LayoutParams bll_param_1 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 145F),
                DensityUtil.dip2px(context, 44F));
        bll_param_1.addRule(RelativeLayout.LEFT_OF, buttonRowId);
        // The 15 dp margin on each side of the anchor gives a 30 dp gap: 145 + 15 + 15 + 145 = 320
        // dp of buttons and gap.
        bll_param_1.setMargins(0, 0, DensityUtil.dip2px(context, 15F), 0);
        Button ok = new Button(context);
        ok.setText("确定解约");
        ok.setTextColor(Color.parseColor("#9a9a9a"));
        // Grey text on the unsign background image; pressing swaps to the press image.
        ok.setBackgroundDrawable(createStateDrawable("third_unsign_normal.9.png", "third_unsign_press.9.png"));
        ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18F);
        // The confirm button's listener receives both this instance and the Context.
        ok.setOnClickListener(new ActivityV3CallbackBridge(this, context));

        RelativeLayout.LayoutParams bll_param_2 = new RelativeLayout.LayoutParams(DensityUtil.dip2px(context, 145F),
                DensityUtil.dip2px(context, 44F));
        bll_param_2.addRule(RelativeLayout.RIGHT_OF, buttonRowId);
        bll_param_2.setMargins(DensityUtil.dip2px(context, 15F), 0, 0, 0);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(Color.WHITE);
        cancel.setBackgroundDrawable(createStateDrawable("third_alipay_normal.9.png", "third_alipay_press.9.png"));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        // The cancel button's listener receives only this instance.
        cancel.setOnClickListener(new PluginResultRunnable(this));

        // The anchor must be added to the same RelativeLayout as the buttons, because LEFT_OF and
        // RIGHT_OF resolve ids among siblings.
        buttonll.addView(view, view_param);
        buttonll.addView(ok, bll_param_1);
        buttonll.addView(cancel, bll_param_2);
        // The 30 dp top padding separates the buttons from the divider above, and the 20 dp bottom
        // padding leaves space at the dialog's lower edge.
        buttonll.setPadding(DensityUtil.dip2px(context, 10F), DensityUtil.dip2px(context, 30F),
                DensityUtil.dip2px(context, 10F), DensityUtil.dip2px(context, 20F));
        return buttonll;
    }
    
    /**
     * Holds the warning that, after terminating, each purchase will ask for a password or a phone
     * verification code. The box is 82 dp tall and padded 20 dp on the left, top and right.
     */
    private static View buildHintView(Context context) {
        RelativeLayout rl = new RelativeLayout(context);
        TextView tv = new TextView(context);
        tv.setText("解约后您将无法免密支付，每次购买将输入密码或者手机验证码");
        
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(context, 40F));
        param.addRule(RelativeLayout.BELOW, hintViewId);
        tv.setLayoutParams(param);
        
        tv.setTextColor(Color.parseColor("#9a9a9a"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15F);
        // The text is left-aligned and vertically centred within its 40 dp height.
        tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        rl.addView(tv);
        
        rl.setPadding(DensityUtil.dip2px(context, 20F), DensityUtil.dip2px(context, 20F),
                DensityUtil.dip2px(context, 20F), 0);
        rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                DensityUtil.dip2px(context, 82F)));
        
        return rl;
    }

    /**
     * Builds a plain white rectangle with zero corner radius and a zero-width stroke, so only the
     * fill shows.
     */
    private static Drawable createWhiteBackground() {
        int stroke_color = Color.parseColor("#ffffff");
        int inner_color = Color.parseColor("#ffffff");

        GradientDrawable shape_round = new GradientDrawable();
        shape_round.setColor(inner_color);
        shape_round.setCornerRadius(0);
        shape_round.setStroke(0, stroke_color);

        return shape_round;
    }

    /**
     * Maps pressed-and-enabled to the hover image and every other state to the normal image.
     */
    private static StateListDrawable createStateDrawable(String normal, String hover) {
        StateListDrawable rst = new StateListDrawable();
        Drawable ndw = resourceManager.getDrawable(normal);
        Drawable hdw = resourceManager.getDrawable(hover);
        // Order matters here, because StateListDrawable uses the first entry whose states all
        // match. A pressed, enabled view matches this entry first; if the enabled-only entry came
        // first, it would match too and the pressed image would never show.
        rst.addState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled }, hdw);
        rst.addState(new int[] { android.R.attr.state_enabled }, ndw);
        // The empty set matches any state, so a disabled view still shows the normal image rather
        // than nothing.
        rst.addState(new int[] {}, ndw);

        return rst;
    }
    
    /**
     * Two no-argument hooks, one for confirming and one for cancelling.
     */
    public interface UnsignCallback {
        void onConfirm();
        void onCancel();
    }
}
