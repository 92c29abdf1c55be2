/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: the image viewer
 * popup, named by the app's page-change listener type; nothing in the app opens one.
 */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class ImageViewerPopupView extends CenterPopupView {
    public ImageViewerPopupView(Context context) {
        super(context);
    }
}
