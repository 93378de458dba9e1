package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManager2Test {

	@Test
	public void stringsAndColours() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// the base library's own strings, from assets/s1/string/values.xml
		assertEquals("验证码错误", ResourceManager2.getInstance(app).getString("VERIFYCODE_ERROR"));

		// a plugin's files: assets/<dir>/<type>/<file>, loaded on load()/init()
		ResourceManager2 rm = new ResourceManager2(app);
		rm.addStringResources("s1", "string", new String[] { "values.xml" });
		assertNull(rm.getString("NETWORK_ERROR"));
		rm.init();
		assertEquals(ResourceManager2.getInstance(app).getString("NETWORK_ERROR"), rm.getString("NETWORK_ERROR"));
		assertNull(rm.getDrawable("none.png"));

		// values xml: strings keep escaped line breaks as new lines, colours are parsed
		rm.parse(new ByteArrayInputStream(("<?xml version=\"1.0\" encoding=\"utf-8\"?><resources>"
				+ "<string name=\"tip\">one\\ntwo</string><color name=\"title\">#80FF0000</color>"
				+ "<color name=\"text\">#00ff00</color></resources>").getBytes(StandardCharsets.UTF_8)));
		assertEquals("one\ntwo", rm.getString("tip"));
		assertEquals(0x80FF0000, rm.getColor("title"));
		assertEquals(0xFF00FF00, rm.getColor("text"));
		assertEquals(0, rm.getColor("missing"));
	}
}
