/*
 * Describes a notification trigger: the app's package and display name plus an optional keyword.
 * toString turns these into a short Chinese sentence for display. The icon is fixed and comes from
 * getIcon, not from the inherited field.
 */
package com.evlanor.yichujifa.pro.ui.home.menu.scene.model;

import com.evlanor.yichujifa.pro.R;

public class NotificationSceneModel extends BaseSceneModel {

    private String packageName;
    private String appName;
    private String keyword;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Always returns this drawable, so a value stored with setIcon is not returned here.
     */
    @Override
    public int getIcon() {
        return R.drawable.ic_scene_notification;
    }

    @Override
    public String toString() {
        // A null keyword picks the shorter sentence. Otherwise the keyword is included, e.g.
        // keyword "pay" and app "Chat" give "收到包含pay的Chat通知时".
        if (keyword == null){
            return "收到" + appName + "的通知时";
        } else {
            return "收到包含" + keyword + "的" + appName + "通知时";
        }
    }
}
