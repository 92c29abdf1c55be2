package com.evlanor.yichujifa.pro.service.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;

public class LayoutInspectService extends AccessibilityService {
    private static LayoutInspectService instance2;

    public static LayoutInspectService getInstance2() {
        return instance2;
    }

    @Override
    public void onServiceConnected() {
        AccessibilityServiceInfo serviceInfo = getServiceInfo();
        // The flag is set before super runs, and super clears this same bit when the key event
        // filter setting is on.
        serviceInfo.flags |= AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        setServiceInfo(serviceInfo);
        super.onServiceConnected();
        instance2 = this;
    }
}
