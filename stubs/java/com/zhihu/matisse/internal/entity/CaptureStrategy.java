/*
 * Stand-in for Matisse's CaptureStrategy (com.zhihu.android:matisse, which no registry serves):
 * whether a photo would go to public storage and the FileProvider authority for it. The system
 * picker stand-in takes no photos, so the values are only kept.
 */
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
