/*
 * Holds a URL, a target file, and optional start and progress listeners set by chained calls.
 * subscribe runs the whole transfer on a new thread with OkHttp. It posts each listener call and
 * the final outcome to the main looper, and reports the outcome to both method pairs of
 * DownloadCallback. start and observe only return the task, so nothing is fetched until subscribe.
 */
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a URL to a file on a thread of its own once subscribed; start, progress and the end
 * are reported on the main thread.
 */
public class DownloadTask {
    public interface ProgressListener {
        void onProgress(DownloadProgress progress);
    }

    private final String url;
    private final File file;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable startListener;
    private ProgressListener progressListener;

    DownloadTask(String url, String dir, String name) {
        this.url = url;
        this.file = new File(dir, name);
    }

    public DownloadTask start() {
        return this;
    }

    public DownloadTask observe() {
        return this;
    }

    public DownloadTask onStart(Runnable listener) {
        startListener = listener;
        return this;
    }

    public DownloadTask doOnStart(Runnable listener) {
        return onStart(listener);
    }

    public DownloadTask onProgress(ProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public DownloadTask doOnProgress(ProgressListener listener) {
        return onProgress(listener);
    }

    public void subscribe(DownloadCallback callback) {
        new Thread(() -> {
            // Posted rather than run, so the start listener runs on the main thread, ahead of any
            // progress update posted later.
            if (startListener != null) main.post(startListener);
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // A non-success status becomes an exception, so it takes the same failure path as
                // a network error, before any file is opened.
                if (!response.isSuccessful()) throw new java.io.IOException("HTTP " + response.code());
                long total = response.body().contentLength();
                file.getParentFile().mkdirs();
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // When the server gives no length, contentLength is -1 and the total
                        // reported is the bytes so far; e.g. after 16384 bytes the progress reads
                        // 16384 of 16384.
                        DownloadProgress progress = new DownloadProgress(done, total > 0 ? total : done);
                        // Each chunk posts its own progress object, so the main thread sees the
                        // counts as they were when the chunk was written.
                        if (progressListener != null) main.post(() -> progressListener.onProgress(progress));
                    }
                }
                // Posted only after try-with-resources has closed both streams, so the file is
                // fully written when onSuccess runs.
                main.post(() -> {
                    callback.onSuccess();
                    callback.onComplete();
                });
            } catch (Exception e) {
                // Any exception from the request, the status check or the copy lands here; a
                // partly written file, if any, stays on disk.
                main.post(() -> {
                    callback.onFailure(new DownloadError(e));
                    callback.onError(this);
                });
            }
        }).start();
    }
}
