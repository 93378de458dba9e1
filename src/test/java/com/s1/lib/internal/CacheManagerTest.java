package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

	@Test
	public void entriesExpireAndTheCachesShareOneStore() throws Exception {
		RemoteConfig.getInstance(RuntimeEnvironment.getApplication());
		// written through ResponseCache / RequestCache, read through CacheManager
		ResponseCache.getInstance().put("version/checkupdate", "{\"version\":\"2\"}", 86400);
		RequestCache.getInstance().put("payments/multi_charge_point", "points", 1);
		assertEquals("{\"version\":\"2\"}", CacheManager.getInstance().get("version/checkupdate"));
		assertEquals("points", RequestCache.getInstance().get("payments/multi_charge_point"));

		// ttl 0 (online games) keeps nothing and drops the old value
		CacheManager.getInstance().put("version/checkupdate", "new", 0);
		assertNull(CacheManager.getInstance().get("version/checkupdate"));

		Thread.sleep(1100);
		assertNull(RequestCache.getInstance().get("payments/multi_charge_point"));
	}
}
