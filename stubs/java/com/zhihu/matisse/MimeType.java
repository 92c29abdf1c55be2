/*
 * Stand-in for Matisse's MimeType (com.zhihu.android:matisse, which no registry serves): only the
 * image set, given to the system picker as "image/*".
 */
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

public enum MimeType {
    IMAGE("image/*");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeType> ofImage() {
        return EnumSet.of(IMAGE);
    }
}
