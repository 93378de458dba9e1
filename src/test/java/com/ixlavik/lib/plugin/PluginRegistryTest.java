package com.ixlavik.lib.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.ellania.lengtoo3d.ShadowNativeActivity;
import com.ixlavik.android.PayTestSupport;
import com.ixlavik.android.frame.PaymentPlugin;
import com.ixlavik.android.standard.StandardPlugin;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.OnAppInitListener;
import com.ixlavik.lib.plugin.interfaces.PaymentInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The plugin registry and payment methods of assets/ixlavik_plugins_config.xml, as the game's start loads them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PluginRegistryTest {

    private PayTestSupport host;

    @Before
    public void start() {
        host = new PayTestSupport();
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void startMakesTheSingletonPluginsAndReadsTheMethods() {
        PluginManager pm = PluginManager.getInstance((Context) null);
        assertSame(PaymentPlugin.getInstance(), pm.getPlugin("payment"));
        assertSame(PaymentPlugin.getInstance(), pm.getPluginByType("payment"));
        assertSame(StandardPlugin.getInstance(), pm.getPlugin("standard"));
        assertSame(RuntimeEnvironment.getApplication(), PaymentPlugin.getInstance().getApplicationContext());
        assertTrue(IxlavikCache.get().isProviderInitializted("payment"));
        assertTrue(pm.getPluginsByType(OnAppInitListener.class).contains(PaymentPlugin.getInstance()));

        PaymentMethod alipay = PaymentPlugin.getInstance().getMethod(31);
        assertEquals("pay_alipay", alipay.pluginName);
        assertEquals(0x1L, alipay.flag);
        assertTrue(alipay.isThirdPartPay && alipay.needCreateOrderFromServer);
        assertEquals("mm", PaymentPlugin.getInstance().getMethod(37).payConfigKey);
        assertNull(PaymentPlugin.getInstance().getMethod(12345));
        assertTrue((Long) IxlavikCache.get().get("supported_p_list") != 0L);
    }

    @Test
    public void unknownNameGetsADisabledPlugin() {
        PluginManager pm = PluginManager.getInstance((Context) null);
        assertFalse(pm.hasPlugin("pay_cm"));
        PaymentInterface none = (PaymentInterface) pm.getPlugin("pay_cm");
        assertFalse(none.isEnabled());
        assertNull(none.invoke("showExit", new Class[] {android.app.Activity.class, PluginResultHandler.class},
                new Object[] {host.activity(), null}));
    }
}
