package com.tencent.ysdk.module.icon;

public interface IconInterface {
    void loadIcon();

    void hideIcon();

    void onResume();

    void onPause();

    void onDestroy();

    void showPopView(int alertScene);
}
