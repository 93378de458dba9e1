package com.calbedex.v2.vo;

/**
 * Player and role of a login, logout, register or enter-game report.
 */
public class RequestVo {
	private String gameSvrId;
	private String zoneId;
	private String roleId;
	private int level;
	private String vGameUsersid;
	private String vUsersid;
	private String vGameId;
	private String vOpenId;
	private String userProperty;

	public String getGameSvrId() {
		return gameSvrId;
	}

	public void setGameSvrId(String gameSvrId) {
		this.gameSvrId = gameSvrId;
	}

	public String getZoneId() {
		return zoneId;
	}

	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getvGameUsersid() {
		return vGameUsersid;
	}

	public void setvGameUsersid(String vGameUsersid) {
		this.vGameUsersid = vGameUsersid;
	}

	public String getvUsersid() {
		return vUsersid;
	}

	public void setvUsersid(String vUsersid) {
		this.vUsersid = vUsersid;
	}

	public String getvGameId() {
		return vGameId;
	}

	public void setvGameId(String vGameId) {
		this.vGameId = vGameId;
	}

	public String getvOpenId() {
		return vOpenId;
	}

	public void setvOpenId(String vOpenId) {
		this.vOpenId = vOpenId;
	}

	public String getUserProperty() {
		return userProperty;
	}

	public void setUserProperty(String userProperty) {
		this.userProperty = userProperty;
	}
}
