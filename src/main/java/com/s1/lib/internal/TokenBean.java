package com.s1.lib.internal;

/** token 接口返回的 result */
final class TokenBean {
	String token_key;
	String token_secret;
}
