package com.dorribex.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.UrlConfig;
import com.s1.lib.internal.HttpRequester;
import com.s1.lib.internal.RemoteConfig;
import com.s1.lib.internal.ResponseWrapper;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResultHandler2;

import java.io.File;

/**
 * 版本更新: 提示更新, 下载新版本 apk, 提示安装
 */
final class AppUpdater implements UpdateChecker.UpdateCallback {

    private static final String TAG = "AppUpdater";

    /** 新版本下载中, 不再弹出更新对话框 */
    static boolean downloading;

    DskyPlugin plugin;
    PluginResultHandler2 callback;
    Activity activity;

    AppUpdater(DskyPlugin plugin) {
        this.plugin = plugin;
        this.activity = RemoteConfig.getInstance().getActivity();
    }

    @Override
    public void onPluginResult(PluginResultHandler2 cb) {
        this.callback = cb;
    }

    @Override
    public void onServerError(ServerError e) {
        if (activity != null) {
            new ErrorReportThread(this, e).start();
        }
        if (callback != null) {
            plugin.post(new ServerErrorNotifier2(this));
        }
    }

    @Override
    public void onUpdateInfo(UpdateInfo updateInfo) {
        if (updateInfo.is_latest) {
            // 已经为最新版本
            if (callback != null) {
                plugin.post(new UpdateCodeErrorNotifier(new UpdateChecker(plugin), callback));
            }
            return;
        }
        File apk = apkFile(updateInfo.url);
        if (apk.exists()) {
            // 已下载过: 与服务器上的文件大小相同则直接安装, 否则重新下载
            answerUpdate(updateInfo);
            HttpRequester.getExecutor().execute(new ApkFileVerifier(this, true, updateInfo.url, apk.getPath(), updateInfo));
        } else {
            showUpdateDialog(updateInfo);
        }
    }

    /** 有新版本: 把更新信息告诉客户端 */
    private void answerUpdate(UpdateInfo updateInfo) {
        if (callback != null) {
            plugin.post(new UpdateOkNotifier(new UpdateChecker(plugin), new com.google.gson.Gson().toJson(updateInfo), callback));
        }
    }

    void showUpdateDialog(UpdateInfo updateInfo) {
        answerUpdate(updateInfo);
        if (downloading || activity == null) {
            return;
        }
        plugin.post(new ShowUpdateDialog(this, activity, updateInfo));
    }

    /** silent: 不显示下载进度, 下载完提示安装; 否则显示进度, 下载完提示安装 (只有安装按钮) */
    void downloadApk(boolean silent, String url, UpdateInfo info) {
        markDownloadStarted(this);
        if (silent) {
            new PostingDownloadTask(this, activity, url, !info.is_force, false, info).start();
        } else {
            new InstallDownloadTask(this, activity, url, !info.is_force, true, info).start();
        }
    }

    static void installApk(AppUpdater updater, UpdateInfo info, String path) {
        updater.plugin.post(new ShowInstallDialog(updater, updater.activity, path, info));
    }

    static void installApkSafely(AppUpdater updater, UpdateInfo info, String path) {
        updater.plugin.post(new ShowInstallTipDialog(updater, updater.activity, path));
    }

    /** 本地 apk 已过期: 提示后重新下载 */
    static void downloadNewApk(AppUpdater updater, String url, UpdateInfo info) {
        updater.plugin.post(new ShowDownloadTipDialog(updater, updater.activity, info));
    }

    static void markDownloadStarted(AppUpdater updater) {
        downloading = true;
    }

    /** 非 wifi 网络下载前提醒流量 */
    static boolean isNetworkWarningEnabled(AppUpdater updater) {
        return true;
    }

    static String getUpdateMessage(AppUpdater updater, UpdateInfo info) {
        return String.format(updater.plugin.getString("update_msg"), info.version);
    }

    static String getNetworkWarningMessage(AppUpdater updater) {
        return updater.plugin.getString("update_network_warning");
    }

    /** 下载地址对应的本地 apk 文件 */
    File apkFile(String url) {
        Context context = plugin.getApplicationContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String name = url == null ? null : Uri.parse(url).getLastPathSegment();
        return new File(dir, TextUtils.isEmpty(name) ? "update.apk" : name);
    }

    /**
     * 后台下载 apk 到本地文件, 结束后在主线程回调 onDownloadComplete / onDownloadFailed
     */
    class DownloadTask {
        final Activity activity;
        final String url;
        final boolean cancelable;
        final boolean showProgress;
        final File file;
        volatile boolean cancelled;
        ProgressDialog progress;

        DownloadTask(Activity activity, String url, boolean cancelable, boolean showProgress) {
            this.activity = activity;
            this.url = url;
            this.cancelable = cancelable;
            this.showProgress = showProgress;
            this.file = apkFile(url);
        }

        void start() {
            downloading = true;
            if (showProgress && activity != null) {
                plugin.post(new DownloadProgressTask(this));
            }
            HttpRequester.getExecutor().execute(new ApkDownloadRunnable(this));
        }

        void cancel() {
            cancelled = true;
        }

        File getFile() {
            return file;
        }

        /** 主线程: 显示下载进度 */
        final void showProgress() {
            progress = new ProgressDialog(activity);
            progress.setMessage(plugin.getString("download_progress"));
            progress.setCancelable(false);
            if (cancelable) {
                progress.setButton(DialogInterface.BUTTON_NEGATIVE, plugin.getString("cancel"),
                        new CancelDownloadClickListener(this));
            }
            progress.show();
        }

        /** 后台线程: 下载到本地文件, 再到主线程结束 */
        final void download() {
            File tmp = new File(file.getPath() + ".tmp");
            String path = null;
            try {
                path = new ResponseWrapper(HttpRequester.requestSync("GET", url, null, 0)).saveToFile(tmp.getPath());
            } catch (Exception e) {
                if (UrlConfig.debugEnabled) {
                    e.printStackTrace();
                }
            }
            if (path == null || cancelled) {
                tmp.delete();
                path = null;
            } else {
                file.delete();
                path = tmp.renameTo(file) ? file.getPath() : null;
            }
            plugin.post(new DownloadResultTask(this, path));
        }

        /** 主线程: 下载结束 */
        final void finish(String path) {
            if (progress != null) {
                progress.dismiss();
            }
            downloading = false;
            if (cancelled) {
                return;
            }
            if (path != null) {
                onDownloadComplete(path);
            } else {
                onDownloadFailed();
            }
        }

        public void onDownloadComplete(String path) {
            if (UrlConfig.debugEnabled) {
                Log.d(TAG, "apk downloaded: " + path);
            }
        }

        protected void onDownloadFailed() {
            plugin.makeToast(plugin.getString("update_failed"));
        }
    }
}
