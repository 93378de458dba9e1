package com.dorribex.weixin.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信多模板分享配置 (Weixin/wechat_share_config_multi 的 result 中的一项)
 */
public class WeChatTemplate {
	public String wt_unique_tag;
	/** 朋友圈; 服务器的键与单模板配置一样是 wt_friends */
	@SerializedName(value = "wt_friends", alternate = { "msg_friends" })
	public Msg msg_friends;
	public Msg wt_session;

	public static class Msg {
		public String title;
		public String text;
		public String link;
		public String img_url;
		public int share_type;
	}
}
