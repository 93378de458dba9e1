package com.ixlavik.android.frame;

import android.content.Context;

import com.ixlavik.android.frame.bean.Item;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.PluginManager;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;
import com.ixlavik.lib.plugin.interfaces.PluginInterface;
import com.ixlavik.lib.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Which payment methods can pay for a product. The mask of supported methods (cache supported_p_list, a Long) is
 * the hex setting default_p_list, or else every registered method's flag.
 */
final class MethodsSyncer {

    private static long registeredFlags;
    private static boolean changed;

    private final Item item;

    MethodsSyncer(Item item) {
        this.item = item;
    }

    static synchronized void initialize() {
        registeredFlags = 0L;
        changed = false;
    }

    static void loadMethods() {
        for (PaymentMethod m : PaymentPlugin.getInstance().getMethods()) {
            registerFlag(m.flag);
        }
    }

    static synchronized void loadConfig() {
        String defaults = IxlavikCache.get().getConfig("default_p_list");
        long mask = registeredFlags;
        if (defaults.length() > 0) {
            try {
                mask = Long.parseLong(defaults, 16);
            } catch (NumberFormatException e) {
                // keep the registered flags
            }
        }
        IxlavikCache.get().put("supported_p_list", Long.valueOf(mask));
    }

    static synchronized void registerFlag(long flag) {
        registeredFlags |= flag;
    }

    static synchronized void setChanged(boolean value) {
        changed = value;
    }

    /** Recomputes the supported mask after methods were registered. */
    static void sync(Context context) {
        boolean again;
        synchronized (MethodsSyncer.class) {
            again = changed;
            changed = false;
        }
        if (again) {
            loadConfig();
        }
    }

    ArrayList<PaymentMethod> getSupportedMethods() {
        ArrayList<PaymentMethod> supported = new ArrayList<PaymentMethod>();
        if (item == null) {
            return supported;
        }
        Object maskValue = IxlavikCache.get().get("supported_p_list");
        long mask = maskValue instanceof Long ? ((Long) maskValue).longValue() : 0L;
        PluginManager pm = PluginManager.getInstance((Context) null);
        for (PaymentMethod m : PaymentPlugin.getInstance().getMethods()) {
            if ((m.flag & mask) == 0 || !pm.hasPlugin(m.pluginName)) {
                continue;
            }
            PluginInterface plugin = pm.getPlugin(m.pluginName);
            if (!(plugin instanceof PaymentInterface) || !((PaymentInterface) plugin).isEnabled()) {
                continue;
            }
            if (m.payConfigKey != null && m.payConfigKey.length() > 0
                    && (item.payConfig == null || !item.payConfig.containsKey(m.payConfigKey))) {
                continue;
            }
            if (plugin instanceof AbstractPaymentPlugin) {
                HashMap<String, Object> config = new HashMap<String, Object>();
                if (item.payConfig != null) {
                    config.putAll(item.payConfig);
                }
                config.put("pluginName", m.pluginName);
                if (((AbstractPaymentPlugin) plugin).shouldFilter(config)) {
                    continue;
                }
            }
            if (m.needSimFilter && !DeviceUtil.hasSimCard(IxlavikCache.get().getApplicationContext())) {
                continue;
            }
            supported.add(m);
        }
        return supported;
    }

    ArrayList<PaymentMethod> getThirdPartyMethods() {
        ArrayList<PaymentMethod> third = new ArrayList<PaymentMethod>();
        for (PaymentMethod m : getSupportedMethods()) {
            if (m.isThirdPartPay) {
                third.add(m);
            }
        }
        return third;
    }
}
