/*
 * Keeps the list of Ledou accounts that have signed in on this device, stored as JSON arrays in
 * which each element is one account's Gson string. The main store is a file in UrlConfig.configDir
 * that is encrypted whole with a fixed-key cipher. A second file of the same name is opened
 * through the Context with openFileOutput; it holds plain JSON whose secret field alone is
 * encrypted. Every save puts the given account first and drops older entries with the same
 * username. migrateLegacyAccounts moves accounts out of an older file, read with a key built from
 * RemoteConfig's secret key, plus their "token;secret" strings kept in SharedPreferences.
 */
package com.dorribex.android.noui.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.dorribex.android.noui.bean.LedouAccounts;
import com.google.gson.Gson;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.util.StreamUtil;
import com.s1.lib.util.StringCipher;
import com.s1.lib.internal.RemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

/**
 * 乐斗账号管理类 用来管理app登录的所有乐斗账号
 * 
 */
public final class LedouAccountManager {
	private static LedouAccountManager instance = null;

	/**
	 * Legacy file: decrypted only in migrateLegacyAccounts, with accountCipher.
	 */
	private final static String LEGACY_FILE_NAME = "ledou.data";
	/**
	 * Serves as the name of both the configDir file and the Context-private file.
	 */
	private final static String FILE_NAME = "ledou_new.data";
	private final static Object LOCK = new Object();
	/**
	 * Values in these preferences are "token;secret" strings keyed by username.
	 */
	public static String SHARED_PREFS_NAME = "multi_accounts_share_content";
	/**
	 * 旧版本的账号文件
	 */
	private File legacyFile;
	private String TAG = "LD_MultiUserManager";

	/**
	 * 新版本的账号文件
	 */
	private File dataFile;

	private SharedPreferences prefs;

	/**
	 * 旧版本的加密器
	 */
	private StringCipher accountCipher;
	/**
	 * Encrypts the whole configDir file and, separately, the secret field of each entry in the
	 * Context-private file.
	 */
	private StringCipher cipher;

	/**
	 * Reads the context and secret key from RemoteConfig, and the directory from UrlConfig, so
	 * both must be ready before the first getInstance call.
	 */
	private LedouAccountManager() {
		this.legacyFile = new File(UrlConfig.configDir, LEGACY_FILE_NAME);
		this.dataFile = new File(UrlConfig.configDir, FILE_NAME);

		Context context = RemoteConfig.getInstance().getContext();
		this.prefs = context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE);

		// The legacy key is RemoteConfig's secret key with a fixed suffix, so the legacy file
		// decrypts only under that same key.
		this.accountCipher = new StringCipher(RemoteConfig.getInstance().getSecretKey()
				+ "ledou_accounts");

		cipher = new StringCipher("ACCOUNTS_CIPHER_KEY_PLACEHOLDER");
	}

	/**
	 * Holds a VERSION constant; the private constructor blocks instances and init has an empty
	 * body.
	 */
	public static final class ManagerConstants {
		public static final int VERSION = 1;

		private ManagerConstants() {
		}

		public static void init() {
		}
	}

	/**
	 * Checks for null before and after taking LOCK, so concurrent first calls build only one
	 * manager.
	 */
	public static LedouAccountManager getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new LedouAccountManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 保存乐斗账号
	 * 
	 * @param account
	 */
	public final void saveAccount(LedouAccounts account) {
		if(UrlConfig.DEBUG)
			Log.d(TAG, ("saveLedouAccounts" + account.username));
		try {
			JSONArray json = readAccountsJson();// 读取本地所有账号数据

			// The new array starts with the given account, so the most recent save comes first.
			// For example, saving B' over [A, B] gives [B', A].
			JSONArray newJson = new JSONArray();
			Gson mapper = new Gson();

			// 添加正在登陆的账号到app的数据中
			newJson.put(mapper.toJson(account));

			if (null != json) {
				for (int i = 0; i < json.length(); i++) {
					final LedouAccounts accounts = mapper.fromJson(json.optString(i), LedouAccounts.class);
					// Any exception, such as a stored entry with a null username, is caught below,
					// and the file stays unchanged.
					if (accounts.username.equals(account.username)) {
						continue;
					}
					newJson.put(mapper.toJson(accounts));
				}
			}

			writeAccountsJson(newJson);
		} catch (Exception e) {
			if(UrlConfig.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * 获取本地保存的所有登陆过的乐斗账号
	 * 
	 * @return
	 */
	public final List<LedouAccounts> getAccounts() {
		// Returns an empty list when the file is missing or cannot be decrypted or parsed.
		List<LedouAccounts> ledouAccounts = new ArrayList<LedouAccounts>();

		JSONArray json = readAccountsJson();

		if (null != json) {
			Gson mapper = new Gson();

			for (int i = 0; i < json.length(); i++) {
				LedouAccounts accounts = mapper.fromJson(json.optString(i), LedouAccounts.class);
				ledouAccounts.add(accounts);
			}
		}
		return ledouAccounts;
	}

	/**
	 * 删除对应乐斗名的数据
	 * 
	 * @param username
	 */
	private void removeAccount(String username, ManagerConstants version) {
		try {
			JSONArray json = readAccountsJson();
			if (json != null) {
				JSONArray newJson = new JSONArray();
				// With one entry or none, the file is deleted without checking whether that entry
				// matches the username.
				if (json.length() > 1) {
					Gson mapper = new Gson();
					for (int i = 0; i < json.length(); i++) {
						LedouAccounts accounts = mapper.fromJson(json.optString(i), LedouAccounts.class);
						if (accounts.username.equals(username)) {
							continue;
						}
						// Writing at index newJson.length() appends, so the remaining entries keep
						// their order.
						newJson.put(newJson.length(), mapper.toJson(accounts));
					}
					writeAccountsJson(newJson);
				} else {
					this.dataFile.delete();
				}
			} else {
				if(UrlConfig.DEBUG)
					Log.e("MulLoginDialog", "file does not exist");
			}

		} catch (Exception e) {
			if(UrlConfig.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * 更新已登陆的乐斗账号信息
	 * 
	 * @param loginData
	 */
	private void updateAccount(final LedouAccounts loginData) {
		try {
			final JSONArray json = readAccountsJson();
			if (json != null) {
				final Gson mapper = new Gson();
				for (int i = 0; i < json.length(); i++) {
					final LedouAccounts accounts = mapper.fromJson(json.optString(i), LedouAccounts.class);
					if (accounts.username.equals(loginData.username)) {
						// Replaces the match in place, keeping its position, and rewrites the file
						// once for each matching entry.
						json.put(i, mapper.toJson(loginData));
						writeAccountsJson(json);
					}
				}
			} else {
				if(UrlConfig.DEBUG)
					Log.e("MulLoginDialog", "file does not exist");
			}
		} catch (Exception e) {
			if(UrlConfig.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * 通过用户名寻找本地是否存在已经保存的账号信息
	 * 
	 * @param userName
	 * @return
	 */
	public final LedouAccounts findAccount(final String userName) {
		// Returns the first entry whose username matches, exactly as stored; this file's secret
		// field is not decrypted separately.
		JSONArray json = readAccountsJson();
		if (null != json) {
			Gson mapper = new Gson();

			for (int i = 0; i < json.length(); i++) {
				LedouAccounts accounts = mapper.fromJson(json.optString(i), LedouAccounts.class);
				if (accounts.username.equals(userName)) {
					return accounts;
				}
			}
		}
		return null;
	}

	/**
	 * 读取本地保存的账号数据
	 * 
	 * @return
	 */
	private JSONArray readAccountsJson() {
		// Returns null when the file is absent or when decrypting or parsing it throws; callers
		// treat both cases as having no accounts.
		if (this.dataFile.exists()) {
			String content = StreamUtil.readFileAsString(this.dataFile);
			JSONArray json;
			try {
				json = new JSONArray(cipher.decrypt(content));
				return json;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return null;
	}

	/**
	 * 把账号数据加密保存到本地文件
	 * 
	 * @param newJson
	 */
	private void writeAccountsJson(JSONArray newJson) {
		// The old file is deleted before the new content is written, so a failed write leaves no
		// file.
		this.dataFile.delete();

		String content = cipher.encrypt(newJson.toString());
		StreamUtil.writeBytes(this.dataFile, content.getBytes());
	}

	/**
	 * 应用新版本SDK之后要先执行转移数据
	 * 
	 * @param context
	 */
	private void migrateLegacyAccounts(Context context) {
		// 如果旧版本的游戏账号文件存在就将本地保存的数据转化到新的版本
		if (this.legacyFile.exists()) {
			if(UrlConfig.DEBUG)
				Log.d(TAG, "转移账号信息");

			// 读取本地保存的游戏数据
			String content = StreamUtil.readFileAsString(this.legacyFile);

			try {
				// Each legacy entry gives at most two writes: a skeleton account with username and
				// appkey for the configDir file, and a full token and secret record for the
				// Context-private file.
				JSONArray json = new JSONArray(this.accountCipher.decrypt(content));
				ArrayList<LedouAccounts> newJsonAccounts = new ArrayList<LedouAccounts>();
				Gson mapper = new Gson();
				for (int i = 0; i < json.length(); i++) {
					LedouAccounts accounts = mapper.fromJson(json.optString(i), LedouAccounts.class);

					String userName = accounts.username;
					String token = null;
					String secret = null;

					// 读取sharepreference中保存的token和secret
					String[] credentials = null;
					String data = this.prefs.getString(userName, null);

					if (data != null) {
						// A stored value without ";" makes credentials[1] throw; the outer catch
						// then ends the whole migration.
						credentials = data.split(";");
					}

					// 解析本地的token和secret信息
					if (credentials != null) {
						token = credentials[0];
						secret = credentials[1];
					}

					// The file is first written only after this loop ends, so when it is absent at
					// the start, every legacy entry is queued.
					if (this.dataFile.exists() == false) {
						LedouAccounts account = new LedouAccounts();
						account.username = accounts.username;
						account.appkey = RemoteConfig.getInstance()
								.getAppKey();
						account.openid = null;
						account.token = null;
						newJsonAccounts.add(account);
					} else {
						if(UrlConfig.DEBUG)
							Log.d(TAG, "新版账号文件已存在");
					}

					if ((token != null) && (secret != null)) {
						LedouAccounts newAccount = new LedouAccounts();
						newAccount.username = accounts.username;
						newAccount.token = token;
						newAccount.secret = secret;

						saveAccountToFile(context, newAccount);
					}
				}

				// Each saveAccount puts its account first, so the order is reversed: legacy [A, B]
				// becomes [B, A].
				if (!newJsonAccounts.isEmpty()) {
					for (LedouAccounts bean : newJsonAccounts) {
						saveAccount(bean);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if(UrlConfig.DEBUG)
				Log.d(TAG, "旧版账号文件不存在");
		}
	}

	/**
	 * 保存token和secret
	 * 
	 * @param ledouName
	 * @param token
	 * @param secret
	 */
	private void saveCredentials(String ledouName, String token, String secret) {
		// Stores nothing unless both values are present, so getCredentials never sees a
		// half-filled pair written here.
		if ((token == null) || (secret == null)) {
			if(UrlConfig.DEBUG)
				Log.e(TAG, "token或者secret为空");
		} else {
			SharedPreferences.Editor editor = this.prefs.edit();
			String credentials = token + ";" + secret;
			editor.putString(ledouName, credentials);
			editor.commit();
		}
	}

	/**
	 * 删除对应账号的token和secret
	 * 
	 * @param ledouName
	 */
	private void removeCredentials(String ledouName) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.remove(ledouName);
		editor.commit();
	}

	/**
	 * 获取对应账号的token和secret
	 * 
	 * @param ledouName
	 * @return
	 */
	private String[] getCredentials(String ledouName) {
		// Returns null when no value is stored for the name; otherwise it returns the pieces
		// around ";", token first.
		String[] credentials = null;
		String data = this.prefs.getString(ledouName, null);

		if (data != null) {
			credentials = data.split(";");
		}
		return credentials;
	}

	/**
	 * 解密
	 * 
	 * @param string
	 * @return
	 */
	private String decryptField(String string) {
		return this.cipher.decrypt(string);
	}

	/**
	 * 加密
	 * 
	 * @param string
	 * @return
	 */
	private String encryptField(String string) {
		return this.cipher.encrypt(string);
	}

	/**
	 * 保存账号至本地
	 * 
	 * @param context
	 * @param loginData
	 */
	public final void saveAccountToFile(Context context,
			LedouAccounts loginData) {
		if(UrlConfig.DEBUG)
			Log.d(TAG, ("savePrivateCache" + loginData.username));
		try {
			// readFile returns null when the file does not exist yet, and then the new array holds
			// only loginData.
			final String json = readFile(context, FILE_NAME);
			JSONArray jArray = null;
			if (json != null) {
				jArray = new JSONArray(json);
			}
			final JSONArray newJsonArray = new JSONArray();
			// Encrypts the caller's object in place, so after this call loginData.secret holds the
			// encrypted text.
			loginData.secret = encryptField(loginData.secret);
			final Gson mapper = new Gson();
			newJsonArray.put(mapper.toJson(loginData));
			if (null != jArray) {
				for (int i = 0; i < jArray.length(); i++) {
					final LedouAccounts account = mapper.fromJson(jArray.optString(i), LedouAccounts.class);
					if (account.username.equals(loginData.username)) {
						continue;
					}
					newJsonArray.put(mapper.toJson(account));
				}
			}
			writeFile(context, FILE_NAME, newJsonArray.toString());
		} catch (Exception e) {
			if(UrlConfig.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * 从文件中删除用户信息
	 * 
	 * @param context
	 * @param username
	 * @param version
	 */
	private void removeAccountFromFile(Context context, String username,
			ManagerConstants version) {
		try {
			// openFileInput throws when the file is missing, and the catch below turns that into
			// doing nothing.
			String stringInputStream = StreamUtil
					.readStream(context.openFileInput(FILE_NAME));
			final JSONArray jArray = new JSONArray(stringInputStream);
			final JSONArray newJsonArray = new JSONArray();
			// As in removeAccount, one entry or none deletes the file whatever its username.
			if (jArray.length() > 1) {
				Gson mapper = new Gson();
				for (int i = 0; i < jArray.length(); i++) {
					final LedouAccounts account = mapper.fromJson(jArray.optString(i), LedouAccounts.class);
					if (account.username.equals(username)) {
						continue;
					}
					newJsonArray.put(mapper.toJson(account));
				}
				writeFile(context, FILE_NAME, newJsonArray.toString());
			} else {
				context.deleteFile(FILE_NAME);
			}
		} catch (Exception e) {
			if(UrlConfig.DEBUG)
				e.printStackTrace();
		}
	}

	/**
	 * 通过用户名寻找本地是否存在对应的用户信息
	 * 
	 * @param context
	 * @param username
	 * @return
	 */
	public final LedouAccounts findAccountInFile(Context context,
			String username) {
		// Decrypts the secret only on the matching entry before returning it; returns null when
		// there is no match, no file, or unparsable content.
		try {
			String json = StreamUtil.readStream(context
					.openFileInput(FILE_NAME));
			final JSONArray jArray = new JSONArray(json);
			final Gson mapper = new Gson();
			for (int i = 0; i < jArray.length(); i++) {
				final LedouAccounts account = mapper.fromJson(jArray.optString(i), LedouAccounts.class);
				if (account.username.equals(username)) {
					account.secret = decryptField(account.secret);
					return account;
				}
			}
		} catch (FileNotFoundException e) {
			if(UrlConfig.DEBUG && e.getMessage() != null)
				Log.e(TAG, e.getMessage());
		} catch (Exception e) {
			if(UrlConfig.DEBUG)
				e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取本地保存的所有乐斗登录账号
	 * 
	 * @param context
	 * @return
	 */
	private List<LedouAccounts> loadAccountsFromFile(Context context) {
		List<LedouAccounts> loginDatas = new ArrayList<LedouAccounts>();
		try {
			String json = StreamUtil.readStream(context
					.openFileInput(FILE_NAME));
			final JSONArray jArray = new JSONArray(json);
			final Gson mapper = new Gson();
			for (int i = 0; i < jArray.length(); i++) {
				final LedouAccounts account = mapper.fromJson(jArray.optString(i), LedouAccounts.class);
				// Each secret is decrypted here, so the list holds plain secrets; an exception
				// partway keeps the accounts already added.
				account.secret = decryptField(account.secret);
				loginDatas.add(account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loginDatas;
	}

	/**
	 * 往文件中写json串
	 * 
	 * @param context
	 * @param filename
	 * @param json
	 */
	private static void writeFile(Context context, String filename,
			String json) {
		try {
			// MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
			FileOutputStream os = context.openFileOutput(filename,
					Context.MODE_PRIVATE);
			os.write(json.getBytes());
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取本地保存的游戏账号信息
	 * 
	 * @param context
	 * @param filename
	 * @return
	 */
	private static String readFile(Context context, String filename) {
		String res = null;
		try {
			FileInputStream fin = context.openFileInput(filename);
			// The buffer is sized from available() and filled by a single read, decoded as UTF-8;
			// it returns null if opening or reading throws.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}
}
