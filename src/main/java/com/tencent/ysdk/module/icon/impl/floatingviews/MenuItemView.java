package com.tencent.ysdk.module.icon.impl.floatingviews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One server item in the float menu. */
public class MenuItemView extends LinearLayout {
    public TextView nameView;
    public View redPointView;
    public ImageView iconView;

    public MenuItemView(Context context) {
        super(context);
        ItemViewRes.loadIds(context.getResources(), context.getPackageName());
        LayoutInflater.from(context).inflate(ItemViewRes.itemLayoutId, this);
        nameView = (TextView) findViewById(ItemViewRes.itemWordId);
        redPointView = findViewById(ItemViewRes.itemRedId);
        iconView = (ImageView) findViewById(ItemViewRes.itemIconId);
    }
}
