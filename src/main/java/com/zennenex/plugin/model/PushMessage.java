package com.zennenex.plugin.model;

/**
 * A push message to show as a notification.
 */
public final class PushMessage {

	private long id;
	private String appId;
	private String icon;
	private String url;
	private String subject;
	private String title;
	private String content;
	private String backColor;
	private String titleColor;
	private String contentColor;
	private String bigPicture;
	private String extra;
	private int action;
	private int important;
	private int preDownload;
	private int sound;
	private int isTop;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getSubject() {
		return subject;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBackColor() {
		return backColor;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public String getContentColor() {
		return contentColor;
	}

	public String getBigPicture() {
		return bigPicture;
	}

	public void setBigPicture(String bigPicture) {
		this.bigPicture = bigPicture;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public int getAction() {
		return action;
	}

	public int getImportant() {
		return important;
	}

	public int getPreDownload() {
		return preDownload;
	}

	public int getSound() {
		return sound;
	}

	public int getIsTop() {
		return isTop;
	}
}
