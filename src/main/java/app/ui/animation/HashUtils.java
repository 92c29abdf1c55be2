/*
 * Hashes the UTF-8 bytes of a text with MD5 or SHA-1 and returns the digest as lowercase hex.
 * getFileName builds a file name from the MD5 of a path plus that path's extension.
 */
package app.ui.animation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {

    public static String md5(String text) {
        return digest("MD5", text);
    }

    public static String sha1(String text) {
        return digest("SHA-1", text);
    }

    public static String getHash(String text) {
        return md5(text);
    }

    /** A file name made from the hash of a path, keeping its extension, so different paths never meet. */
    public static String getFileName(String path) {
        String extension = FileOps.getExtension(new File(path));
        // A path such as "/sdcard/a.png" gives its 32-digit hex MD5 followed by ".png"; a path
        // without an extension gives the bare hash.
        return getHash(path) + (extension.isEmpty() ? "" : "." + extension);
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte to two digits and prints a negative byte by its unsigned
                // value, so -1 becomes "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5 and SHA-1, so this branch is not reached for
            // the two names used here.
            throw new IllegalStateException(e);
        }
    }
}
