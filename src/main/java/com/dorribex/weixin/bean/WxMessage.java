package com.dorribex.weixin.bean;

/**
 * 一条微信分享消息 (WeixinPlugin.sendWeixinMessage 的 data)
 */
public class WxMessage {
	public int msgType = -1;
	public int shareType;
	public String title;
	public String desc;
	public String text;
	public String webUrl;
	public String thumb;
	public String imageUrl;
	public byte[] imageBytes;

	@Override
	public String toString() {
		return "WxMessage{msgType=" + msgType + ", shareType=" + shareType + ", title=" + title + ", desc=" + desc
				+ ", text=" + text + ", webUrl=" + webUrl + ", thumb=" + thumb + ", imageUrl=" + imageUrl
				+ ", imageBytes=" + (imageBytes == null ? "null" : imageBytes.length + " bytes") + "}";
	}
}
