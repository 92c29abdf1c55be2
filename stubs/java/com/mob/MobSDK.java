/*
 * Stand-in for MobTech's SDK entry (com.mob.MobSDK), which cannot be had: it only keeps whether the
 * user granted the privacy policy, in the app's settings, and gives the app's context.
 */
package com.mob;

import android.content.Context;

import com.calvevan.codeutils.util.Utils;

import app.ui.animation.ConfigStore;

public class MobSDK {
    public static void submitPolicyGrantResult(boolean granted) {
        ConfigStore.getInstance("mob").putBoolean("policy_granted", granted);
    }

    public static Context getContext() {
        return Utils.getApp();
    }
}
