package com.dorribex.android.noui.impl;

/**
 * 登录界面: 实现类由 assets/skynet/user/user_ui.txt 指定, 构造方法参数为 Activity
 */
public interface UserInterface {
}
