package com.ixlavik.android.frame;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.PluginManager;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * The payment methods: the {@code <method>} entries of assets/ixlavik_plugins_config.xml, then those registered at
 * run time.
 */
final class MethodStore {

    private static final String TAG = "MethodStore";

    private final ArrayList<PaymentMethod> methods = new ArrayList<PaymentMethod>();

    MethodStore(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(PluginManager.REGISTRY);
            XmlPullParser p = Xml.newPullParser();
            p.setInput(in, "UTF-8");
            for (int event = p.getEventType(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                if (event == XmlPullParser.START_TAG && "method".equals(p.getName())) {
                    methods.add(read(p));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read the methods of " + PluginManager.REGISTRY, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignore) {
                }
            }
        }
    }

    private static PaymentMethod read(XmlPullParser p) {
        PaymentMethod m = new PaymentMethod();
        m.methodId = Integer.parseInt(p.getAttributeValue(null, "id"));
        m.pluginName = text(p, "plugin");
        m.methodLabelStringId = text(p, "label");
        m.description = text(p, "description");
        m.payConfigKey = text(p, "configKey");
        m.priority = Integer.parseInt(text(p, "priority").length() == 0 ? "0" : text(p, "priority"));
        String flag = text(p, "flag");
        m.flag = flag.length() == 0 ? 0L : Long.decode(flag);
        m.isThirdPartPay = bool(p, "thirdParty");
        m.isLeader = bool(p, "leader");
        m.needSimFilter = bool(p, "simFilter");
        m.needSmsFilter = bool(p, "smsFilter");
        m.relatedApkPackage = text(p, "relatedApk");
        m.needRelatedApk = m.relatedApkPackage.length() > 0;
        m.showIfPayListAllowed = bool(p, "showIfPayListAllowed");
        m.showPaidNotify = bool(p, "paidNotify");
        m.needCreateOrderFromServer = bool(p, "createOrderFromServer");
        m.needCreateOrderAfterPaid = bool(p, "createOrderAfterPaid");
        m.needGenerateOrder = bool(p, "generateOrder");
        return m;
    }

    private static String text(XmlPullParser p, String name) {
        String v = p.getAttributeValue(null, name);
        return v == null ? "" : v.trim();
    }

    private static boolean bool(XmlPullParser p, String name) {
        return Boolean.parseBoolean(text(p, name));
    }

    synchronized ArrayList<PaymentMethod> getMethods() {
        return new ArrayList<PaymentMethod>(methods);
    }

    /** @return the method, or null */
    synchronized PaymentMethod getMethod(int methodId) {
        for (PaymentMethod m : methods) {
            if (m.methodId == methodId) {
                return m;
            }
        }
        return null;
    }

    synchronized void addMethod(PaymentMethod method) {
        methods.add(method);
    }

    /** Replaces the method of the same id. */
    synchronized void updateMethod(PaymentMethod method) {
        for (int i = 0; i < methods.size(); i++) {
            if (methods.get(i).methodId == method.methodId) {
                methods.set(i, method);
                return;
            }
        }
        methods.add(method);
    }
}
