/*
 * Holds bytes decoded from Base64 text; result() returns this same object, so the chain only reads
 * them.
 */
package com.calvevan.codeutils.util;

import android.util.Base64;

/** Base64 text decoded to bytes: decode(text).result().toBytes(). */
public class Base64Utils {
    private final byte[] bytes;

    private Base64Utils(byte[] bytes) {
        this.bytes = bytes;
    }

    public static Base64Utils decode(String text) {
        // Malformed text makes android.util.Base64 throw IllegalArgumentException.
        return new Base64Utils(Base64.decode(text, Base64.DEFAULT));
    }

    public Base64Utils result() {
        return this;
    }

    public byte[] toBytes() {
        return bytes;
    }
}
