package com.s1.lib.config;

/**
 * app/init 接口返回的配置, 也是 server_config.data 的内容
 */
public class InitConfig {
    /** 环境: 1 in1(正式) 2 ts 3 dev 4 test */
    public int pf;
    /** 正版下载地址 */
    public String down_url;
    /** 非正版 */
    public boolean fake;
}
