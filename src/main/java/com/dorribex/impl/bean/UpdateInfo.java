package com.dorribex.impl.bean;

/**
 * version/checkupdate 返回的更新信息
 */
public class UpdateInfo {
    /** 最新版本号 */
    public String version;
    /** 更新说明 */
    public String msg;
    /** 新版本 apk 下载地址 */
    public String url;
    /** 强制更新 */
    public boolean is_force;
    /** 本地已是最新版本 (客户端比较版本后填写) */
    public boolean is_latest;
    /** 下载完成后提示安装 */
    public boolean is_install;
    /** 限制每天提示更新的次数 */
    public boolean limit_day_tip_update_times;
    /** wifi / 2G / 3G 网络下是否提示更新 */
    public boolean update_tip_wifi;
    public boolean update_tip_2g;
    public boolean update_tip_3g;
    /** 每天提示更新的次数 */
    public int day_tip_times;
}
