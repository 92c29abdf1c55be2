/*
 * Reacts to the outcome of the first APK download started from HomeActivityV2's update dialog. On
 * failure it retries from the update's fallback URL into the same file, showing progress in the
 * same ProgressBar and TextView. On success it launches the installer for the downloaded file. The
 * retry subscribes an InstallCallback built from this listener, so the second attempt's result
 * goes to that class and not back here.
 */
package com.evlanor.yichujifa.pro.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.ui.community.model.Update;

import download.DownloadCallback;
import download.DownloadProgress;
import download.DownloadTask;
import download.FileDownloader;

import app.ui.animation.IntentUtils;

import java.io.File;

public class DownloadListener implements DownloadCallback {
    public final HomeActivityV2 activity;
    public final File file;
    public final Update update;
    public final ProgressBar progressBar;
    public final TextView textView;

    public DownloadListener(HomeActivityV2 activity, File file, Update update, ProgressBar progressBar, TextView textView) {
        this.activity = activity;
        this.file = file;
        this.update = update;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    @Override
    public void onError(DownloadTask downloadTask) {
        // 首次下载失败时改用备用地址重新下载
        System.out.println("two down " + this.update.getUrl());
        // The retry writes to the same directory and file name, so the retried APK lands at the
        // same path as the first attempt.
        FileDownloader.download(this.update.getUrl(), this.file.getParent(), this.file.getName()).observe().doOnStart(() -> showProgressBar(progressBar)).doOnProgress(downloadProgress -> updateDownloadProgress(textView, progressBar, downloadProgress)).subscribe(new InstallCallback(this));
    }


    @Override
    public void onComplete() {
        try {
            // Any failure to build or start the install intent is only printed, so the user sees
            // no error message.
            this.activity.startActivity(IntentUtils.getInstallIntent(this.file.getAbsolutePath()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void showProgressBar(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }

    private static void updateDownloadProgress(TextView textView, ProgressBar progressBar, DownloadProgress downloadProgress) {
        // The percentage scales by 100 before integer division, e.g. 450 of 1000 bytes gives 45000
        // / 1000 = 45.
        long j = (downloadProgress.downloaded * 100L) / downloadProgress.total;
        textView.setText("下载中" + j + "%");
        // Disabling the text view stops further clicks on it while progress is shown.
        textView.setEnabled(false);
        progressBar.setIndeterminate(false);
        progressBar.setProgress((int) j);
    }

}
