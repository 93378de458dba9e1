/*
 * A popup with a title, a body, an action button and a close icon, centred in this layout.
 * bindData copies only the non-empty fields of a ForcePopData onto the views and keeps the jump
 * URL. The close icon, the back key on release, or a touch released outside the popup each ask
 * IconManager to close it. The action button closes it and then opens the stored URL.
 */
package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.module.icon.impl.IconManager;

/**
 * <br> 强弹窗口
 */
public class ForcePopView extends RelativeLayout implements View.OnClickListener
{
    public volatile boolean dismissed = false;

    public View popupView;
    private TextView titleView;
    private TextView contentView;
    private Button actionButton;
    private ImageView closeButton;
    public static int layoutWidth;
    public static String logTag = "YSDK ForcePopView";

    /**
     * Stays null unless bindData received a non-empty jump URL, which the action button then
     * opens.
     */
    private String actionUrl;

    public ForcePopView(Context context)
    {
        super(context);

        // Ids must be loaded before inflate, which reads ForcePopViewRes.layoutId.
        ForcePopViewRes.loadIds(context.getResources(), context.getPackageName());

        LayoutInflater.from(context).inflate(ForcePopViewRes.layoutId, this);

        popupView = findViewById(ForcePopViewRes.layoutRootId);

        // Static, so it holds the declared width of the last popup constructed, not a measured
        // one.
        layoutWidth = popupView.getLayoutParams().width;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) popupView.getLayoutParams();

        // Centres the popup box inside this RelativeLayout.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        popupView.setLayoutParams(params);


        // Views are found before listeners are attached to them.
        bindViews();
        bindListeners();
    }

    private void bindViews()
    {
        closeButton = (ImageView) findViewById(ForcePopViewRes.closeId);
        titleView = (TextView) findViewById(ForcePopViewRes.titleId);
        contentView = (TextView) findViewById(ForcePopViewRes.contentId);
        actionButton = (Button) findViewById(ForcePopViewRes.buttonId);
    }

    private void bindListeners()
    {
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public void bindData(ForcePopData data)
    {
        // Empty or null values leave the current text in place, so a second call with partial data
        // keeps the earlier values.
        if (!TextUtils.isEmpty(data.getTitle()))
        {
            titleView.setText(data.getTitle());
        }
        if (!TextUtils.isEmpty(data.getContent()))
        {
            contentView.setText(data.getContent());
        }
        if (!TextUtils.isEmpty(data.getButtonText()))
        {
            actionButton.setText(data.getButtonText());
        }
        if (!TextUtils.isEmpty(data.getJumpUrl()))
        {
            actionUrl = data.getJumpUrl();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the back key's release closes the popup and consumes the event; the press and every
        // other key go to default dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            IconManager.getInstance().closeForcePop();
        }
        else
        {
            return super.dispatchKeyEvent(event);
        }

        return true;
    }

    @Override
    public void onClick(View v)
    {
        // Any click that is not the close icon is treated as the action button.
        if (v.getId() == ForcePopViewRes.closeId)
        {
            IconManager.getInstance().closeForcePop();
        }
        else
        {
            IconManager.getInstance().closeForcePop();
            // The popup closes first, then the URL opens; actionUrl is null here if no URL was
            // bound.
            IconManager.getInstance().openUrl(actionUrl);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        final Rect rect = new Rect();

        // 点击弹窗区域之外并抬起时关闭弹窗
        popupView.getGlobalVisibleRect(rect);
        // Presses, moves and releases inside the popup get the default handling; only a release
        // outside it closes.
        if (rect.contains(x, y) || event.getAction() != MotionEvent.ACTION_UP)
        {
            return super.onTouchEvent(event);
        }

        IconManager.getInstance().closeForcePop();

        return true;
    }
}
