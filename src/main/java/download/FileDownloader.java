package download;

/** Starts a download of a URL into dir/name (the second home screen's name for it). */
public class FileDownloader {
    public static DownloadTask download(String url, String dir, String name) {
        return Downloader.download(url, dir, name);
    }
}
