package com.evlanor.yichujifa.pro.ui.home;

import android.widget.Toast;

import download.DownloadError;
import download.DownloadCallback;

import app.ui.animation.IntentUtils;

public class InstallCallback implements DownloadCallback {

  public final UpdateDownloadCallback callback;

  public InstallCallback(UpdateDownloadCallback callback) {

    this.callback = callback;
  }

  @Override
  public void onFailure(DownloadError error) {
    Toast.makeText(callback.activity, "更新失败", Toast.LENGTH_LONG).show();
  }

  @Override
  public void onSuccess() {
    try {
      System.out.println("install " + callback.file);
      callback.activity.startActivity(IntentUtils.getInstallIntent(callback.file.getAbsolutePath()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
