/*
 * Stand-in for the XPopup library (com.lxj.xpopup), which no registry serves: a popup at the
 * bottom of the screen (see BasePopupView).
 */
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

public abstract class BottomPopupView extends BasePopupView {
    public BottomPopupView(Context context) {
        super(context);
    }

    @Override
    int getPopupGravity() {
        return Gravity.BOTTOM;
    }
}
