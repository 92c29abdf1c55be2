/*
 * Storage contract for DownloadInfo records: insert, update, progress updates, lookup by id or
 * group, removal and clearing.
 */
package download;

import java.util.List;

public interface DownloadStore {

    void insert(DownloadInfo info);

    void update(DownloadInfo info);

    void updateProgress(int id, long downloadedBytes, long totalBytes);

    void clear();

    List<DownloadInfo> findByGroup(int group);

    DownloadInfo findById(int id);

    void remove(int id);
}
