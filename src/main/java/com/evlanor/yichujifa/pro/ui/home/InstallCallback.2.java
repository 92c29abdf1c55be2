package com.evlanor.yichujifa.pro.ui.home;

import android.widget.Toast;

import download.DownloadCallback;
import download.DownloadTask;

import app.ui.animation.IntentUtils;

public class InstallCallback implements DownloadCallback {
    public final DownloadListener listener;

    public InstallCallback(DownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError(DownloadTask downloadTask) {
        Toast.makeText(this.listener.activity, "更新失败", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {
        try {
            System.out.println("install " + this.listener.file);
            this.listener.activity.startActivity(IntentUtils.getInstallIntent(this.listener.file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
