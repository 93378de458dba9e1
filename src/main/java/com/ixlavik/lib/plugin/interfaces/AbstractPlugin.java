package com.ixlavik.lib.plugin.interfaces;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;

/**
 * The base of every payment SDK plugin: it keeps the application context and a main-thread handler, which are set
 * before {@link #onInitialize(Context)} runs.
 */
public abstract class AbstractPlugin implements PluginInterface {

    private static final String TAG = "IxlavikPlugin";

    private Context applicationContext;
    private Handler mainHandler;

    public final void initialize(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mainHandler = new Handler(Looper.getMainLooper());
        onInitialize(applicationContext);
    }

    protected abstract void onInitialize(Context context);

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    /** Runs the task on the main thread. */
    public void post(Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(task);
    }

    public void makeToast(final String text) {
        if (applicationContext == null || text == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public Object invoke(String method, Class<?>[] types, Object[] args) {
        try {
            Method m = findMethod(getClass(), method, types);
            m.setAccessible(true);
            return m.invoke(this, args);
        } catch (Throwable e) {
            Log.e(TAG, "invoke " + method + " on " + getClass().getName() + " failed", e);
            return null;
        }
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }
}
