package com.s1.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedStoreTest {

	@Test
	public void valueWrittenThroughOneHelperIsReadThroughAnother() {
		Context app = RuntimeEnvironment.getApplication();
		RemoteConfig.getInstance(app);

		// UpdateCheckCallback writes the check time, UpdateChecker reads it
		PreferenceStore.putString("checkUpdate_time", "1700000000000");
		assertEquals("1700000000000", LocalStore.get("checkUpdate_time"));
		LocalStore.remove("checkUpdate_time");
		assertNull(com.s1.lib.storage.PreferenceStore.getString("checkUpdate_time"));

		CacheUtil.put("act_uid", "42");
		assertEquals("42", StorageUtil.read("act_uid"));

		assertFalse(com.s1.lib.preferences.PreferenceStore.getBoolean("flow_prompt_agree_flag"));
		PrefsHelper.putBoolean("flow_prompt_agree_flag", true);
		assertTrue(com.s1.lib.preferences.PreferenceStore.getBoolean("flow_prompt_agree_flag"));

		// TemplateManager: -1 means "never saved"
		assertEquals(-1L, com.s1.lib.storage.PreferenceStore.getLong("wechat_share_icon_save_time"));
		PreferenceStore.putLong("wechat_share_icon_save_time", 5L);
		assertEquals(5L, com.s1.lib.storage.PreferenceStore.getLong("wechat_share_icon_save_time"));

		// one file, kept by the application
		assertEquals("42", app.getSharedPreferences("skynet_prefs", Context.MODE_PRIVATE).getString("act_uid", null));
	}
}
