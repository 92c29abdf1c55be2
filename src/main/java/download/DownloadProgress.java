package download;

/** Bytes written so far and the whole size, under both screens' names. */
public class DownloadProgress {
    public final long currentBytes, totalBytes;
    public final long downloaded, total;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = this.downloaded = currentBytes;
        this.totalBytes = this.total = totalBytes;
    }
}
