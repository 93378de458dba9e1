package com.s1.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

	private static final String TEXT = "{\"pf\":1,\"down_url\":\"http://x/y?a=b\",\"fake\":false,\"名\":\"乐斗\"}";

	@Test
	public void stringCipherRoundTrip() {
		StringCipher cipher = new StringCipher("initconfig");
		String hex = cipher.encode(TEXT);
		assertTrue(hex, hex.matches("[0-9a-f]+"));
		assertEquals(hex, cipher.encrypt(TEXT));
		assertEquals(TEXT, new StringCipher("initconfig").decrypt(hex));
		// only the first 8 key bytes count
		assertEquals(TEXT, new StringCipher("initconfXYZ").decrypt(hex));
		// no key (e.g. no secret_key configured): a fixed default key
		assertEquals(TEXT, new StringCipher(null).decrypt(new StringCipher(null).encrypt(TEXT)));
	}

	@Test
	public void stringCipherDecryptGivesNullForForeignText() {
		String hex = new StringCipher("initconfig").encrypt(TEXT);
		assertNull(new StringCipher("_T_em_pCa_che_").decrypt(hex));
		assertNull(new StringCipher("initconfig").decrypt("not hex"));
		assertNull(new StringCipher("initconfig").decrypt(hex.substring(1)));
		assertNull(new StringCipher("initconfig").decrypt(null));
	}

	@Test
	public void cryptoUtilRoundTrip() {
		String key = "ENCRYPTION_KEY_PLACEHOLDER";
		String hex = CryptoUtil.encrypt(key, TEXT);
		assertTrue(hex, hex.matches("[0-9A-F]+"));
		assertEquals(TEXT, CryptoUtil.decrypt(key, hex));
		assertEquals(TEXT, CryptoUtil.decrypt(key, hex.toLowerCase()));
		assertNotEquals(TEXT, CryptoUtil.decrypt("another key", hex));
		assertNull(CryptoUtil.decrypt(key, "XYZ"));
	}
}
