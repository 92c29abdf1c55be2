/*
 * Mutable record of one download: its id, source url, target file name and directory, an etag
 * string, a last-modified value and two byte counts. Plain getters and setters expose each field
 * without validation. The string constants give a snake_case name for each of the eight fields.
 */
package download;

public class DownloadInfo {
    /**
     * These name constants are not read anywhere in this class; they pair one-to-one with the
     * fields below.
     */
    public static final String ID = "id";
    public static final String URL = "url";
    public static final String FILE_NAME = "file_name";
    public static final String DIR_PATH = "dir_path";
    public static final String TOTAL_BYTES = "total_bytes";
    public static final String DOWNLOADED_BYTES = "downloaded_bytes";
    public static final String ETAG = "etag";
    public static final String LAST_MODIFIED_AT = "last_modified_at";

    private int id;
    private String url;
    private String fileName;
    private String dirPath;
    private String etag;
    private long lastModifiedAt;
    private long totalBytes;
    /**
     * Setters accept any value, so this class does not keep downloadedBytes at or below
     * totalBytes.
     */
    private long downloadedBytes;

    public String getDirPath() {
        return dirPath;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public String getEtag() {
        return etag;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getLastModifiedAt() {
        return lastModifiedAt;
    }

    public String getUrl() {
        return url;
    }

    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setLastModifiedAt(long lastModifiedAt) {
        this.lastModifiedAt = lastModifiedAt;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
