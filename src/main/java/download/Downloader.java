package download;

/** Starts a download of a URL into dir/name (the home screen's name for it). */
public class Downloader {
    public static DownloadTask download(String url, String dir, String name) {
        return new DownloadTask(url, dir, name);
    }
}
