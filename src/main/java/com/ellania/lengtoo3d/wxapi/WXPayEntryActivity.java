package com.ellania.lengtoo3d.wxapi;

import com.ixlavik.android.wechat.WechatAbstract;

/** WeChat answers pay requests of this package here; the payment SDK's WechatAbstract hands them on. */
public class WXPayEntryActivity extends WechatAbstract {
}
