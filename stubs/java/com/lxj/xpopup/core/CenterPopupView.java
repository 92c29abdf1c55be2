/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: a popup in the
 * middle of the screen (see BasePopupView).
 */
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
