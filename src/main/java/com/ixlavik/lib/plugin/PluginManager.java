package com.ixlavik.lib.plugin;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.dynamic.DynamicLoader;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.AbstractPlugin;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PayTypePlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentFrameworkInterface;
import com.ixlavik.lib.plugin.interfaces.PluginInterface;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Makes and hands out the payment SDK's plugins. The registry, assets/ixlavik_plugins_config.xml, names each plugin,
 * its type and its class: {@code <plugin name="payment" type="payment" class="..."/>}; plugins registered at run time
 * join it. Each plugin is made once, through its class's static getInstance() when it has one (the singletons), else
 * its no-argument constructor, then initialised with the application context.
 */
public final class PluginManager {

    private static final String TAG = "PluginManager";

    public static final String REGISTRY = "ixlavik_plugins_config.xml";

    private static PluginManager instance;

    private Context context;
    private final LinkedHashMap<String, PluginInfo> infos = new LinkedHashMap<String, PluginInfo>();
    private final HashMap<String, PluginInterface> plugins = new HashMap<String, PluginInterface>();

    /** Answers for a name no usable plugin has: disabled, its pay answers ERROR "not_supported". */
    private static final NoPlugin NO_PLUGIN = new NoPlugin();

    private PluginManager() {
    }

    /**
     * @param context any context of the application; null for the one given before
     */
    public static synchronized PluginManager getInstance(Context context) {
        Context app = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || (app != null && instance.context != null && instance.context != app)) {
            instance = new PluginManager();
        }
        if (instance.context == null && app != null) {
            instance.context = app;
            instance.load();
        }
        return instance;
    }

    private void load() {
        InputStream in = null;
        try {
            in = context.getAssets().open(REGISTRY);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    PluginInfo info = new PluginInfo();
                    info.name = parser.getAttributeValue(null, "name");
                    info.type = parser.getAttributeValue(null, "type");
                    info.className = parser.getAttributeValue(null, "class");
                    info.version = parser.getAttributeValue(null, "version");
                    info.description = parser.getAttributeValue(null, "description");
                    if (info.name != null && info.className != null) {
                        register(info);
                    }
                }
            }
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
    }

    public synchronized void register(PluginInfo info) {
        infos.put(info.name, info);
    }

    /** Adds a payment method and its plugin class through the "payment" plugin. */
    public void registerThirdPartyPlugin(Context ctx, Class<? extends DynamicPaymentPlugin> pluginClass, PaymentMethod method) {
        PluginInterface payment = getPluginByType("payment");
        if (payment instanceof PaymentFrameworkInterface) {
            ((PaymentFrameworkInterface) payment).registerPaymentPlugin(ctx, pluginClass, method);
        } else {
            Log.e(TAG, "no payment plugin to register " + pluginClass.getName());
        }
    }

    public synchronized PluginInfo getPluginInfo(String name) {
        return infos.get(name);
    }

    public synchronized PluginInfo findPluginByClass(String className) {
        for (PluginInfo info : infos.values()) {
            if (className.equals(info.className)) {
                return info;
            }
        }
        return null;
    }

    /** @return true when the name is registered and its class is there */
    public boolean hasPlugin(String name) {
        PluginInfo info = getPluginInfo(name);
        return info != null && findClass(info.className) != null;
    }

    public boolean isPluginExists(String name) {
        return hasPlugin(name);
    }

    /**
     * @return the plugin registered under the name, made and initialised on first use; a disabled plugin when the
     *         name is not registered or its class cannot be made
     */
    public synchronized PluginInterface getPlugin(String name) {
        PluginInterface plugin = plugins.get(name);
        if (plugin != null) {
            return plugin;
        }
        PluginInfo info = infos.get(name);
        if (info == null) {
            Log.w(TAG, "no plugin " + name);
            return NO_PLUGIN;
        }
        plugin = create(info);
        if (plugin == null) {
            return NO_PLUGIN;
        }
        plugins.put(name, plugin);
        IxlavikCache.get().setProviderInitialized(name);
        return plugin;
    }

    public PluginInterface getPluginByName(String name) {
        return getPlugin(name);
    }

    /** @return the first plugin registered with the type */
    public PluginInterface getPluginByType(String type) {
        for (PluginInfo info : infosCopy()) {
            if (type.equals(info.type)) {
                return getPlugin(info.name);
            }
        }
        Log.w(TAG, "no plugin of type " + type);
        return NO_PLUGIN;
    }

    /** @return the registered plugins whose class is assignable to the type */
    public Collection<PayTypePlugin> getPluginsByType(Class<?> type) {
        List<PayTypePlugin> list = new ArrayList<PayTypePlugin>();
        for (PluginInterface plugin : getPlugins(type)) {
            if (plugin instanceof PayTypePlugin) {
                list.add((PayTypePlugin) plugin);
            }
        }
        return list;
    }

    public Collection<PluginInterface> getPlugins(Class<?> type) {
        List<PluginInterface> list = new ArrayList<PluginInterface>();
        for (PluginInfo info : infosCopy()) {
            Class<?> cls = findClass(info.className);
            if (cls != null && type.isAssignableFrom(cls)) {
                PluginInterface plugin = getPlugin(info.name);
                if (plugin != NO_PLUGIN) {
                    list.add(plugin);
                }
            }
        }
        return list;
    }

    private synchronized List<PluginInfo> infosCopy() {
        return new ArrayList<PluginInfo>(infos.values());
    }

    private Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            // maybe in a plugin APK
        }
        if (context != null) {
            return DynamicLoader.getInstance(context).findClass(className);
        }
        return null;
    }

    private PluginInterface create(PluginInfo info) {
        Class<?> cls = findClass(info.className);
        if (cls == null) {
            Log.w(TAG, "plugin " + info.name + ": no class " + info.className);
            return null;
        }
        try {
            Object made = newInstance(cls);
            if (!(made instanceof PluginInterface)) {
                Log.e(TAG, "plugin " + info.name + ": " + info.className + " is not a plugin");
                return null;
            }
            Context ctx = context != null ? context : IxlavikCache.get().getApplicationContext();
            if (made instanceof AbstractPlugin && ((AbstractPlugin) made).getApplicationContext() != ctx) {
                // a singleton plugin made for another application starts again with this one
                ((AbstractPlugin) made).initialize(ctx);
            }
            return (PluginInterface) made;
        } catch (Throwable e) {
            Log.e(TAG, "plugin " + info.name + ": cannot make " + info.className, e);
            return null;
        }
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
        Constructor<?> c = cls.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    /** The plugin given for names that have none. */
    private static final class NoPlugin extends AbstractPaymentPlugin {
        @Override
        protected void onInitialize(Context context) {
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "not_supported"));
        }
    }
}
