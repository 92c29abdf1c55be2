/*
 * Supplies one shared Glide key that adds no bytes to the disk cache digest, for use where no
 * signature applies.
 */
package app.cache.key;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

public final class EmptySignature implements Key {
    private EmptySignature() { }

    @NonNull
    public static EmptySignature getInstance() {
        return INSTANCE;
    }

    private static final EmptySignature INSTANCE = new EmptySignature();

    /**
     * Equality falls back to identity, which holds because the private constructor only ever
     * builds INSTANCE.
     */
    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Do nothing.
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
