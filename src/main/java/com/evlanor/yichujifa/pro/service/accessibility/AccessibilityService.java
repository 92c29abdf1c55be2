/*
 * Extends the base accessibility service with tracking of the foreground activity, a held volume
 * key that stops running scripts, and connection logging. Each window-state event first goes
 * through the base class's handler chain. It then updates the last package, class and activity,
 * but only when the class resolves to a real activity. Key events arm a 500 ms check that ends all
 * scripts if the key is still down, then pass to the base dispatch. onServiceConnected may strip
 * the not-important-views flag before the base class publishes the instance and wakes waiters.
 */
package com.evlanor.yichujifa.pro.service.accessibility;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.evlanor.yichujifa.pro.script.ScriptManager;

import app.console.LogManager;

import settings.AppSettings;

public class AccessibilityService extends BaseAccessibilityService {
    private static final String TAG2 = "AccessibilityService";

    /**
     * True from onServiceConnected until onInterrupt; nothing else in this class resets it.
     */
    private boolean connected = false;
    private CharSequence lastPackageName = "";
    private CharSequence lastClassName = "";
    private CharSequence lastActivity = "";
    private PackageManager packageManager;
    /**
     * Set on key down and cleared on key up; the check posted 500 ms later reads it.
     */
    private boolean volumeKeyHeld = false;

    private void exitScriptsIfVolumeHeld() {
        if (volumeKeyHeld) {
            ScriptManager.getInstance().exitAll();
        }
    }
    public CharSequence getLastActivity() {
        return lastActivity;
    }
    public CharSequence getLastClassName() {
        return lastClassName;
    }
    public CharSequence getLastPackageName() {
        return lastPackageName;
    }
    public boolean isConnected() {
        return this.connected;
    }
    @Override
    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        super.onAccessibilityEvent(accessibilityEvent);
        if (accessibilityEvent.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (accessibilityEvent.getPackageName() == null) {
                return;
            }
            if (accessibilityEvent.getClassName() == null) {
                return;
            }
            // Window-state events whose class is a framework view or widget, such as a dialog or
            // popup, are skipped so they don't overwrite the last activity.
            if (accessibilityEvent.getClassName().toString().startsWith("android.view.") || accessibilityEvent.getClassName().toString().startsWith("android.widget.")) {
                return;
            }
            try {
                ComponentName componentName = new ComponentName(accessibilityEvent.getPackageName().toString(), accessibilityEvent.getClassName().toString());
                // getActivityInfo throws when the class is not a declared activity of that
                // package, so the three fields update together or not at all.
                lastActivity = this.packageManager.getActivityInfo(componentName, 0).name;
                this.lastClassName = accessibilityEvent.getClassName();
                this.lastPackageName = accessibilityEvent.getPackageName();
                Log.d("AccessibilityService", "lastActivity = " + this.lastActivity);
            } catch (PackageManager.NameNotFoundException unused) {
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        packageManager = getPackageManager();
    }
    @Override
    public void onInterrupt() {
        LogManager.getInstance().getSystemConsole().warning("AccessibilityService", "无障碍服务被中断");
        this.connected = false;
    }
    @Override // com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService
    public boolean onKeyEvent(KeyEvent keyEvent) {
        // Holding a volume key for 500 ms while a script runs stops all scripts
        if ((keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || keyEvent.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) && AppSettings.isLongClickVolumeUpStop() && ScriptManager.getInstance().hasScriptRun()) {
            int action = keyEvent.getAction();
            // A release within 500 ms clears the flag, so the
            // delayed check does nothing.
            if (action == KeyEvent.ACTION_DOWN) {
                volumeKeyHeld = true;
                // Handler() binds to the calling thread's looper, so the check runs on the thread
                // that delivered the key event.
                new Handler().postDelayed(this::exitScriptsIfVolumeHeld, 500L);
            } else if (action == KeyEvent.ACTION_UP) {
                volumeKeyHeld = false;
            }
        }
        // The base class hands the key to the dispatchers (listenKey) and lets its interceptor decide.
        return super.onKeyEvent(keyEvent);
    }
    @Override // com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService
    public void onServiceConnected() {
        this.connected = true;
        if (AppSettings.isNotIncludeImportantView()) {
            AccessibilityServiceInfo serviceInfo = getServiceInfo();
            // -3 is ~2 in two's complement, so this clears FLAG_INCLUDE_NOT_IMPORTANT_VIEWS and
            // node trees leave out views marked not important.
            serviceInfo.flags &= -3;
            setServiceInfo(serviceInfo);
        }
        LogManager.getInstance().getSystemConsole().info("AccessibilityService", "无障碍服务已经启动");
        // Runs after the flag change, so waiters woken by the base class find the final service
        // info already set.
        super.onServiceConnected();
    }
}
