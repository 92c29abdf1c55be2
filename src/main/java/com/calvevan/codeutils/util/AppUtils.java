/*
 * Lists installed apps for the user to pick from and wraps a few whole-app actions: installing a
 * package file, killing the process and reading the version name. getAppChoices asks the
 * application's PackageManager on every call and builds a fresh AppChoice for each installed app,
 * marking the ones that have no launch intent.
 */
package com.calvevan.codeutils.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import app.ui.animation.IntentUtils;

public class AppUtils {

    /** An installed app that the user can pick. */
    public static class AppChoice {
        private final String packageName;
        private final String label;
        private final Drawable icon;
        /**
         * True when the package manager found no launch intent for the package.
         */
        private final boolean hidden;

        AppChoice(String packageName, String label, Drawable icon, boolean hidden) {
            this.packageName = packageName;
            this.label = label;
            this.icon = icon;
            this.hidden = hidden;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        public String getName() {
            return label;
        }

        public Drawable getIcon() {
            return icon;
        }

        /** An app without a launcher entry, which the user never opens. */
        public boolean isHidden() {
            return hidden;
        }
    }

    public static List<AppChoice> getAppChoices() {
        PackageManager pm = Utils.getApp().getPackageManager();
        List<AppChoice> choices = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // String.valueOf turns the label CharSequence into a String; the icon is loaded here
            // too, so each call loads one icon per installed app.
            choices.add(new AppChoice(info.packageName, String.valueOf(pm.getApplicationLabel(info)),
                    pm.getApplicationIcon(info), pm.getLaunchIntentForPackage(info.packageName) == null));
        }
        return choices;
    }

    public static void installApp(String path) {
        Utils.getApp().startActivity(IntentUtils.getInstallIntent(path));
    }

    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /** What the update check sends: the app's version name. */
    public static String getVersionInfo() {
        try {
            return Utils.getApp().getPackageManager().getPackageInfo(Utils.getApp().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the version name is empty instead of an
            // exception.
            return "";
        }
    }

    public static String getUpdateUrl() {
        return getVersionInfo();
    }
}
