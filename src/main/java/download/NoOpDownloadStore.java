/*
 * Store that keeps nothing: every write is ignored and every lookup misses.
 */
package download;

import java.util.List;

public class NoOpDownloadStore implements DownloadStore {

    @Override
    public void insert(DownloadInfo info) {

    }

    @Override
    public void update(DownloadInfo info) {

    }

    @Override
    public void updateProgress(int id, long downloadedBytes, long totalBytes) {

    }

    @Override
    public void clear() {

    }

    @Override
    public List<DownloadInfo> findByGroup(int group) {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    @Override
    public DownloadInfo findById(int id) {
        return null;
    }

    @Override
    public void remove(int id) {

    }
}
