package com.s1.lib.internal;

/**
 * 服务器返回的错误信息, 字段名与服务器 json 一致
 */
public class ServerError {

	public int err_code;
	public String err_detail;

	public ServerError() {
	}

	@Override
	public String toString() {
		return err_code + ":" + err_detail;
	}
}
