package com.s1.lib.plugin;

import android.content.Context;
import android.sax.RootElement;
import android.util.Log;

import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Makes and hands out the SDK's plugins. The registry, assets/skynet/plugins.xml, names each plugin and its
 * class: {@code <resources><string name="dlog">com.calbedex.DlogPlugin</string></resources>}. Each class is
 * made once (through its static getInstance() when it has one, else its no-argument constructor) and
 * initialised with the application context. Classes that are missing or cannot be made are left out.
 */
public class PluginManager {

	private static final String TAG = "PluginManager";

	static final String REGISTRY = "skynet/plugins.xml";

	private static PluginManager instance;

	/** Answers for names that no plugin has: every call does nothing and returns null. */
	private static final PluginInterface NO_PLUGIN = new NoOpPlugin();

	private final Context context;
	private final LinkedHashMap<String, PluginInterface> plugins = new LinkedHashMap<String, PluginInterface>();

	private PluginManager(Context context) {
		this.context = context;
	}

	/**
	 * @param context any context of the application, or null for the SDK's context
	 */
	public static synchronized PluginManager getInstance(Context context) {
		if (context == null && RemoteConfig.getInstance() != null) {
			context = RemoteConfig.getInstance().getContext();
		}
		Context app = context == null ? null : appContext(context);
		if (instance == null || (app != null && instance.context != app)) {
			instance = new PluginManager(app);
			if (app != null) {
				instance.load();
			}
		}
		return instance;
	}

	/**
	 * @return the plugin registered under the name, or a plugin that does nothing (its invoke returns null)
	 */
	public PluginInterface getPlugin(String name) {
		PluginInterface plugin = plugins.get(name);
		if (plugin == null) {
			Log.w(TAG, "no plugin " + name);
			return NO_PLUGIN;
		}
		return plugin;
	}

	/**
	 * @return the plugins that are instances of the type, in registry order
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getPlugins(Class<?> type) {
		List<T> list = new ArrayList<T>();
		for (PluginInterface plugin : plugins.values()) {
			if (type.isInstance(plugin)) {
				list.add((T) plugin);
			}
		}
		return list;
	}

	private void load() {
		LinkedHashMap<String, String> registry = new LinkedHashMap<String, String>();
		InputStream in = null;
		try {
			in = context.getAssets().open(REGISTRY);
			RootElement root = new RootElement("resources");
			root.getChild("string").setTextElementListener(new RegistryEntryListener(registry));
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(root.getContentHandler());
			reader.parse(new InputSource(in));
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + REGISTRY, e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignore) {
				}
			}
		}
		for (Map.Entry<String, String> entry : registry.entrySet()) {
			PluginInterface plugin = create(entry.getKey(), entry.getValue());
			if (plugin != null) {
				plugins.put(entry.getKey(), plugin);
			}
		}
	}

	private PluginInterface create(String name, String className) {
		try {
			Class<?> cls = Class.forName(className);
			if (!PluginInterface.class.isAssignableFrom(cls)) {
				Log.e(TAG, "plugin " + name + ": " + className + " is not a plugin");
				return null;
			}
			PluginInterface plugin = (PluginInterface) newInstance(cls);
			if (plugin instanceof Plugin) {
				((Plugin) plugin).initialize(context);
			}
			return plugin;
		} catch (ClassNotFoundException e) {
			Log.w(TAG, "plugin " + name + ": no class " + className);
		} catch (Throwable e) {
			Log.e(TAG, "plugin " + name + ": cannot make " + className, e);
		}
		return null;
	}

	private static Object newInstance(Class<?> cls) throws Exception {
		try {
			Method getInstance = cls.getDeclaredMethod("getInstance");
			if (Modifier.isStatic(getInstance.getModifiers()) && cls.isAssignableFrom(getInstance.getReturnType())) {
				getInstance.setAccessible(true);
				return getInstance.invoke(null);
			}
		} catch (NoSuchMethodException e) {
			// made with the constructor
		}
		Constructor<?> constructor = cls.getDeclaredConstructor();
		constructor.setAccessible(true);
		return constructor.newInstance();
	}

	private static Context appContext(Context context) {
		return context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
