package com.xiaomi.gamecenter.awpay.model;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/** Keeps the token service's answer ({"errcode":"0","uid":..,"session":..}) in a file of the app's files dir. */
public class TokenManager {

	private static final String FILE = "awpay_token";
	private static final TokenManager instance = new TokenManager();

	public static TokenManager getInstance() {
		return instance;
	}

	public boolean isExist(Context context) {
		return file(context).exists();
	}

	public String readToken(Context context) {
		File f = file(context);
		byte[] data = new byte[(int) f.length()];
		try (FileInputStream in = new FileInputStream(f)) {
			int n = 0;
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
		} catch (IOException e) {
			return "";
		}
		return new String(data, StandardCharsets.UTF_8);
	}

	public void save2File(Context context, String json) {
		try (FileOutputStream out = new FileOutputStream(file(context))) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public ServiceToken getToken(Context context) {
		try {
			JSONObject json = new JSONObject(readToken(context));
			return new ServiceToken(json.optString("uid"), json.optString("session"));
		} catch (JSONException e) {
			return new ServiceToken("", "");
		}
	}

	private static File file(Context context) {
		return new File(context.getFilesDir(), FILE);
	}
}
