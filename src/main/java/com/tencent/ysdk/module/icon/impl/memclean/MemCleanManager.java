package com.tencent.ysdk.module.icon.impl.memclean;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.ysdk.framework.SdkContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Speed-up: kills the background processes of other apps and reports the memory that came free.
 */
public class MemCleanManager {
    private static volatile MemCleanManager instance;

    private MemCleanManager() {
    }

    public static MemCleanManager getInstance() {
        if (instance == null) {
            synchronized (MemCleanManager.class) {
                if (instance == null) {
                    instance = new MemCleanManager();
                }
            }
        }
        return instance;
    }

    public void startClean(final MemCleanCallback callback) {
        new Thread(new CleanTask(callback), "YSDK_MEMCLEAN").start();
    }

    void clean(MemCleanCallback callback) {
        Context context = SdkContext.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long before = availMem(am);
        ArrayList<String> killed = new ArrayList<String>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE && p.pkgList != null) {
                    for (String pkg : p.pkgList) {
                        if (!pkg.equals(context.getPackageName())) {
                            am.killBackgroundProcesses(pkg);
                            killed.add(p.processName);
                        }
                    }
                }
            }
        }
        callback.onProcessList(killed);
        callback.onMemFreed(Math.max(0, availMem(am) - before));
    }

    private static long availMem(ActivityManager am) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem;
    }
}
