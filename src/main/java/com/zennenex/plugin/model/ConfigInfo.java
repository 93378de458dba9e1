package com.zennenex.plugin.model;

/**
 * The plugin configuration of an app and tag.
 */
public final class ConfigInfo {

	private String appId;
	private int tag;
	private int isStart;
	private int configCycle;
	private int version;
	private int pluginCycle;
	private int id;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getIsStart() {
		return isStart;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public int getConfigCycle() {
		return configCycle;
	}

	public void setConfigCycle(int configCycle) {
		this.configCycle = configCycle;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getPluginCycle() {
		return pluginCycle;
	}

	public void setPluginCycle(int pluginCycle) {
		this.pluginCycle = pluginCycle;
	}

	public void setId(int id) {
		this.id = id;
	}
}
