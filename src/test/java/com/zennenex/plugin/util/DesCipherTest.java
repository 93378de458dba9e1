package com.zennenex.plugin.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DesCipherTest {
	/** "plugin=12&tag=5" under DES (ECB, PKCS5 padding) with the default key "changeme". */
	private static final String HEX = "10ed3e247d18696a5f54b26f4aef45ed";

	@Test
	public void decryptHexWithTheDefaultKeyAndNullOnAWrongKey() {
		assertEquals("plugin=12&tag=5", new DesCipher().decryptHex(HEX));
		assertEquals("plugin=12&tag=5", new DesCipher(null).decryptHex(HEX.toUpperCase()));
		assertNull(new DesCipher("otherkey").decryptHex(HEX));
		assertNull(new DesCipher().decryptHex(null));
	}
}
