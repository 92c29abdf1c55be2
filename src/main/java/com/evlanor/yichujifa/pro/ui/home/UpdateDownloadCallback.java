/*
 * Handles the result of the first update download started by HomeActivity. On success it launches
 * the installer for the downloaded file; on failure it downloads again from update.getUrl() into
 * the same file with the same progress display. The second download reports to an InstallCallback
 * wrapping this object, which reads the public activity and file fields and only toasts on a
 * further failure.
 */
package com.evlanor.yichujifa.pro.ui.home;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.ui.community.model.Update;

import download.DownloadError;
import download.DownloadCallback;
import download.DownloadProgress;
import download.Downloader;

import app.ui.animation.IntentUtils;

import java.io.File;

public class UpdateDownloadCallback implements DownloadCallback {
  public final HomeActivity activity;
  public final File file;
  public final Update update;
  public final ProgressBar progressBar;
  public final TextView textView;

  public UpdateDownloadCallback(HomeActivity activity, File file, Update update, ProgressBar progressBar, TextView textView) {

    this.activity = activity;
    this.file = file;
    this.update = update;
    this.progressBar = progressBar;
    this.textView = textView;
  }

  @Override
  public void onFailure(DownloadError error) {
    System.out.println("two down " + update.getUrl());
    Downloader.download(update.getUrl(), file.getParent(), file.getName())
            .start()
            .onStart(() -> showProgressBar(progressBar))
            .onProgress(progress -> updateProgress(textView, progressBar, progress))
            .subscribe(new InstallCallback(this));

  }

  private static void showProgressBar(ProgressBar progressBar) {
    progressBar.setVisibility(View.VISIBLE);
  }

  private static void updateProgress(TextView textView, ProgressBar progressBar, DownloadProgress progress) {
    // Same percentage as in HomeActivity: currentBytes times 100 divided by totalBytes, truncated.
    long v = progress.currentBytes * 100L / progress.totalBytes;
    textView.setText("下载中" + v + "%");
    textView.setEnabled(false);
    progressBar.setIndeterminate(false);
    progressBar.setProgress((int) v);
  }

  @Override
  public void onSuccess() {
    try {
      // Installer launch exceptions are only printed.
      activity.startActivity(IntentUtils.getInstallIntent(file.getAbsolutePath()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
