package com.dorribex.tencent.qq.bean;

/**
 * QQ 分享模板 (sns/qq_share_templet 的 result)
 */
public class QQTemplet {

	public static class Templet {
		public String title;
		public String text;
		public String link;
		public String img_url;
	}
}
