/*
 * Runs on whatever thread calls run and checks a local APK against its download URL before
 * choosing what to do next. It compares the content length reported by an HTTP connection to the
 * url with the size of the file at apkPath. It then either passes that path to
 * AppUpdater.installApk or asks AppUpdater.downloadNewApk to fetch the url again. The choice
 * starts from the reinstall flag, and only a size mismatch can change it.
 */
package com.dorribex.impl;

import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.s1.lib.config.UrlConfig;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ApkFileVerifier
  implements Runnable
{
  final AppUpdater updater;
  final boolean reinstall;
  final String url;
  final String apkPath;
  final UpdateInfo info;
  
  ApkFileVerifier(AppUpdater updater, boolean reinstall, String url, String apkPath, UpdateInfo info)
  {
    this.updater = updater;
    this.reinstall = reinstall;
    this.url = url;
    this.apkPath = apkPath;
    this.info = info;
  }
  
  @Override
  public final void run()
  {
    // This is the starting value of the decision. If opening the URL throws, the catch blocks
    // leave it untouched, so a failed check still follows the reinstall flag.
    boolean install = this.reinstall;
    try
    {
      // A local file whose size differs from the remote one is deleted and the install decision is inverted
      if (((HttpURLConnection)new URL(this.url).openConnection()).getContentLength() != new File(this.apkPath).length())
      {
        if (UrlConfig.debugEnabled) {
          Log.d("CheckCallbackImpl", "下载文件与本地文件大小不相同，删除本地文件，重新下载".toString());
        }
        // Reached only on a size mismatch, for example 4,800 bytes on disk against a remote length
        // of 5,000. A remote length of -1, meaning none was reported, also mismatches any file,
        // and a missing file counts as length 0.
        new File(this.apkPath).delete();
        install = !install;
      }
      else if (UrlConfig.debugEnabled)
      {
        Log.d("CheckCallbackImpl", "下载文件与本地文件大小相同，安装apk".toString());
      }
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    // True installs from the existing path; false downloads the same url again with the same info.
    if (install) {
      AppUpdater.installApk(this.updater, this.info, this.apkPath);
    } else {
      AppUpdater.downloadNewApk(this.updater, this.url, this.info);
    }
  }
}
