/*
 * Glide cache key built from a media item's MIME type, modification time and orientation, so a
 * change to any of them gives a different disk entry and in-memory key.
 */
package app.cache.key;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class MediaStoreSignature implements Key {
    private final long time;

    private final int orientation;

    @NonNull
    private final String stringValue;

    public MediaStoreSignature(@Nullable String mimeType, long dateModified, int orientation) {
        // A null MIME type is stored as an empty string, so equals and hashCode never see null.
        this.stringValue = mimeType != null ? mimeType : "";
        this.time = dateModified;
        this.orientation = orientation;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Twelve bytes hold the 8-byte long followed by the 4-byte int; the MIME type text follows
        // in the Key interface's CHARSET.
        byte[] dateModifiedBytes = ByteBuffer.allocate(12).putLong(time).putInt(orientation).array();
        messageDigest.update(dateModifiedBytes);
        messageDigest.update(stringValue.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (o == null || getClass() != o.getClass())
            return false;

        MediaStoreSignature that = (MediaStoreSignature) o;

        return (time == that.time) && (orientation == that.orientation) && stringValue.equals(that.stringValue);
    }

    @Override
    public int hashCode() {
        int result = stringValue.hashCode();
        // Folds the 64-bit time into 32 bits by XOR of its halves; time 0x100000002 gives 1 ^ 2 =
        // 3.
        result = 31 * result + (int) (time ^ (time >>> 32));
        result = 31 * result + orientation;
        return result;
    }
}
