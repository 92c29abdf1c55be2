/*
 * Opens the system installer for a downloaded APK or shows a failure toast. It is built around
 * either an UpdateDownloadCallback or a DownloadListener, with the other field null. onFailure and
 * onSuccess act only in the first case, onError and onComplete only in the second, each returning
 * at once otherwise. Both read the activity and file from whichever object they wrap.
 */
package com.evlanor.yichujifa.pro.ui.home;

import android.widget.Toast;

import download.DownloadError;
import download.DownloadCallback;
import download.DownloadTask;

import app.ui.animation.IntentUtils;


public class InstallCallback implements DownloadCallback {

  public final UpdateDownloadCallback callback;
  public final DownloadListener listener;

  public InstallCallback(UpdateDownloadCallback callback) {

    this.callback = callback;
    this.listener = null;
  }

  public InstallCallback(DownloadListener listener) {
    this.callback = null;
    this.listener = listener;
  }

  @Override
  public void onFailure(DownloadError error) {
    if (callback == null) return;
    Toast.makeText(callback.activity, "更新失败", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onSuccess() {
    if (callback == null) return;
    try {
      System.out.println("install " + callback.file);
      callback.activity.startActivity(IntentUtils.getInstallIntent(callback.file.getAbsolutePath()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

    @Override
    public void onError(DownloadTask downloadTask) {
        if (listener == null) return;
        Toast.makeText(this.listener.activity, "更新失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
        if (listener == null) return;
        try {
            System.out.println("install " + this.listener.file);
            this.listener.activity.startActivity(IntentUtils.getInstallIntent(this.listener.file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
