package com.xiaomi.gamecenter.awpay.api;

import android.content.Context;
import android.os.Build;

import com.xiaomi.gamecenter.awpay.log.LogUtil2;
import com.xiaomi.gamecenter.awpay.util.DeviceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The pay server's calls. Each returns an Observable that POSTs when subscribed and emits the answer's body:
 * the token service takes a JSON body, the order and sign services a form (session, uid, p, sign).
 */
public class ApiClient {

	/** Setting: the pay server's base URL, ending in "/". */
	public static String baseUrl = "";

	static final String TOKEN_PATH = "order-manager/token/v3/requestToken";
	static final String ORDER_PATH = "order-manager/order/v3/";

	private static final ApiClient instance = new ApiClient();

	public static ApiClient getInstance() {
		return instance;
	}

	public static ApiClient getTokenService() {
		return instance;
	}

	public static ApiClient getService() {
		return instance;
	}

	public static ApiClient getOrderService() {
		return instance;
	}

	public static ApiClient getSignService() {
		return instance;
	}

	/** The device and app fields every order call carries. */
	public static Map<String, Object> createBaseParams(Context context) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("imei", DeviceUtil.getImei(context));
		params.put("packageName", context.getPackageName());
		params.put("osVersion", Build.VERSION.RELEASE);
		params.put("model", Build.MODEL);
		return params;
	}

	public static Map<String, Object> getBaseParams(Context context) {
		return createBaseParams(context);
	}

	public Observable<String> requestToken(String body) {
		return post(TOKEN_PATH, "application/json", body);
	}

	public Observable<String> createUnifiedOrder(Map<String, ?> form) {
		return post(ORDER_PATH + "createUnifiedOrder", form);
	}

	public Observable<String> getTransactionData(Map<String, ?> form) {
		return post(ORDER_PATH + "getTransactionData", form);
	}

	public Observable<String> queryReceiptStatus(Map<String, ?> form) {
		return post(ORDER_PATH + "queryReceiptStatus", form);
	}

	public Observable<String> signContract(Map<String, ?> form) {
		return post(ORDER_PATH + "sign/contract", form);
	}

	private static Observable<String> post(String path, Map<String, ?> form) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, ?> e : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
			}
		} catch (IOException e) {
			return Observable.error(e);
		}
		return post(path, "application/x-www-form-urlencoded", body.toString());
	}

	private static Observable<String> post(final String path, final String type, final String body) {
		return Observable.fromCallable(new Callable<String>() {
			@Override
			public String call() throws Exception {
				LogUtil2.d("POST", baseUrl + path);
				HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + path).openConnection();
				try {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setRequestProperty("Content-Type", type + "; charset=UTF-8");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(body.getBytes(StandardCharsets.UTF_8));
					}
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code + " for " + path);
					}
					try (InputStream in = conn.getInputStream()) {
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						byte[] b = new byte[4096];
						for (int n; (n = in.read(b)) > 0; ) {
							buf.write(b, 0, n);
						}
						return buf.toString("UTF-8");
					}
				} finally {
					conn.disconnect();
				}
			}
		});
	}
}
