package com.s1.lib.internal;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * OAuth 1.0 (HMAC-SHA1) 签名: 0x100 用应用的 app_key/secret_key, 0x1 再加上用户的 access_token/token_secret
 */
final class OAuthSigner {
	private static final SecureRandom random = new SecureRandom();

	private OAuthSigner() {
	}

	static void sign(HttpRequestBase request, List<NameValuePair> formParams, int flags) {
		if ((flags & (HttpRequester.FLAG_CONSUMER | HttpRequester.FLAG_TOKEN)) == 0) {
			return;
		}
		RemoteConfig config = RemoteConfig.getInstance();
		String consumerKey = config.getAppKey();
		String consumerSecret = config.getSecretKey();
		String token = null;
		String tokenSecret = "";
		if ((flags & HttpRequester.FLAG_TOKEN) != 0) {
			Object t = config.get("access_token");
			Object s = config.get("token_secret");
			if (t != null && !TextUtils.isEmpty(t.toString())) {
				token = t.toString();
				tokenSecret = s == null ? "" : s.toString();
			}
		}

		List<NameValuePair> oauth = new ArrayList<NameValuePair>();
		oauth.add(new BasicNameValuePair("oauth_consumer_key", consumerKey));
		if (token != null) {
			oauth.add(new BasicNameValuePair("oauth_token", token));
		}
		oauth.add(new BasicNameValuePair("oauth_signature_method", "HMAC-SHA1"));
		oauth.add(new BasicNameValuePair("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
		oauth.add(new BasicNameValuePair("oauth_nonce", Long.toHexString(random.nextLong())));
		oauth.add(new BasicNameValuePair("oauth_version", "1.0"));

		URI uri = request.getURI();
		List<String> encoded = new ArrayList<String>();
		List<NameValuePair> all = new ArrayList<NameValuePair>(oauth);
		all.addAll(URLEncodedUtils.parse(uri, "UTF-8"));
		if (formParams != null) {
			all.addAll(formParams);
		}
		for (NameValuePair p : all) {
			encoded.add(encode(p.getName()) + "=" + encode(p.getValue()));
		}
		Collections.sort(encoded);
		String baseUrl = uri.getScheme().toLowerCase() + "://" + uri.getAuthority().toLowerCase() + uri.getRawPath();
		String baseString = request.getMethod() + "&" + encode(baseUrl) + "&" + encode(TextUtils.join("&", encoded));
		String signature = hmacSha1(encode(consumerSecret) + "&" + encode(tokenSecret), baseString);

		StringBuilder header = new StringBuilder("OAuth realm=\"\"");
		for (NameValuePair p : oauth) {
			header.append(", ").append(p.getName()).append("=\"").append(encode(p.getValue())).append('"');
		}
		header.append(", oauth_signature=\"").append(encode(signature)).append('"');
		request.setHeader("Authorization", header.toString());
	}

	static String encode(String s) {
		if (s == null) {
			return "";
		}
		try {
			return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hmacSha1(String key, String data) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
			return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
