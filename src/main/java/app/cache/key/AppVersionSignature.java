/*
 * Builds Glide cache signature keys from the running app's version code, so cached entries are
 * tied to one installed version. getSignature looks up a per-package key in a shared concurrent
 * map and, on a miss, builds one through createSignature, which reads PackageInfo via
 * getPackageInfo and turns it into a string with versionString.
 */
package app.cache.key;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.load.Key;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class AppVersionSignature {
    private static final String TAG = "AppVersionSignature";
    /**
     * Shared across threads; holds one key per package name for the life of the process, until
     * clearCache empties it.
     */
    private static final ConcurrentMap<String, Key> cache = new ConcurrentHashMap<>();

    private AppVersionSignature() {
    }
    
    @Nullable
    private static PackageInfo getPackageInfo(@NonNull Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Cannot resolve info for" + context.getPackageName(), e);
        }

        return null;
    }

    @NonNull
    private static String versionString(@Nullable PackageInfo packageInfo) {
        // Version code 42 gives the string "42"; with no PackageInfo a random UUID is used
        // instead, so the key matches no earlier entry.
        if (packageInfo != null)
            return String.valueOf(packageInfo.versionCode);
        else
            return UUID.randomUUID().toString();
    }

    /**
     * Returns a {@link Key}, cached per package name, based on the version code of the
     * current application, or a {@link Key} that will not cause cache
     * hits if we cannot determine the version code of the current application.
     */
    @NonNull
    public static Key getSignature(@NonNull Context context) {
        String packageName = context.getPackageName();

        Key result = cache.get(packageName);
        if (result == null) {
            result = createSignature(context);
            // putIfAbsent keeps whichever key was stored first when two threads miss at once, so
            // every caller gets the same instance.
            Key preexisting = cache.putIfAbsent(packageName, result);
            if (preexisting != null) {
                result = preexisting;
            }
        }

        return result;
    }

    @NonNull
    private static Key createSignature(@NonNull Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        String versionCode = versionString(packageInfo);
        return new ObjectKey(versionCode);
    }

    @VisibleForTesting
    public static void clearCache() {
        cache.clear();
    }
}
