package download;

/**
 * Told how a download ended. The home screen listens to onSuccess/onFailure, the second home
 * screen to onComplete/onError; each download reports to both pairs.
 */
public interface DownloadCallback {
    default void onSuccess() {
    }

    default void onFailure(DownloadError error) {
    }

    default void onComplete() {
    }

    default void onError(DownloadTask task) {
    }
}
