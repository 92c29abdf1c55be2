/*
 * Base for scene descriptions, holding a drawable id for the icon that starts as icon_56.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene.model;

import com.evlanor.yichujifa.pro.R;

public class BaseSceneModel {

    private int icon = R.drawable.icon_56;

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
