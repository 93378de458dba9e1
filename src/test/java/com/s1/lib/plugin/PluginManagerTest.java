package com.s1.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.interfaces.OnResumeListener;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginManagerTest {

	@Test
	public void lookupsNeverFailForNamesWithoutPlugin() {
		Context app = RuntimeEnvironment.getApplication();
		RemoteConfig.getInstance(app);
		// callers pass null: the manager of the SDK's context
		PluginManager manager = PluginManager.getInstance((Context) null);
		assertSame(manager, PluginManager.getInstance(app));

		// "dlog" is registered and made; an unknown name gets a plugin that does nothing
		PluginInterface dlog = manager.getPlugin("dlog");
		assertEquals("com.calbedex.DlogPlugin", dlog.getClass().getName());
		assertSame(app, ((Plugin) dlog).getApplicationContext());
		PluginInterface none = manager.getPlugin("no_such_plugin");
		assertFalse(none instanceof Plugin);
		assertNull(none.invoke("CustomEvent", new Class<?>[] { String.class, String.class, String.class },
				new Object[] { "event_id_custom", "url_suffix", "x" }));
		List<PluginInterface> all = manager.getPlugins(Plugin.class);
		assertTrue(all.contains(dlog));
		assertTrue(manager.getPlugins(OnResumeListener.class).isEmpty());
	}

	static class EchoPlugin extends Plugin {
		String initializedWith;

		@Override
		protected void onInitialize(Context context) {
			initializedWith = context.getPackageName();
		}

		private String echo(String text, int times) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < times; i++) {
				sb.append(text);
			}
			return sb.toString();
		}

		void fail() {
			throw new IllegalStateException("fails");
		}
	}

	@Test
	public void invokeCallsThePluginsOwnMethodByNameAndTypes() {
		Context app = RuntimeEnvironment.getApplication();
		EchoPlugin plugin = new EchoPlugin();
		plugin.initialize(app);
		assertEquals(app.getPackageName(), plugin.initializedWith);
		assertSame(app, plugin.getApplicationContext());

		assertEquals("abab", plugin.invoke("echo", new Class<?>[] { String.class, int.class }, new Object[] { "ab", 2 }));
		// wrong parameter types, unknown name, a method that throws: null, nothing thrown
		assertNull(plugin.invoke("echo", new Class<?>[] { String.class }, new Object[] { "ab" }));
		assertNull(plugin.invoke("nothing", null, null));
		assertNull(plugin.invoke("fail", null, null));
		// no resources by default
		assertNull(plugin.getString("any"));
	}
}
