/*
 * Runs process-wide setup once, when the application is created. It first installs CrashHandler,
 * given ErrorActivity, as the default uncaught-exception handler. It then initializes the native
 * modules, the DBFlow database manager and the instruction factory, and applies the saved script
 * language to Keyword. Last, it starts SceneService.
 */
package com.evlanor.yichujifa.pro;

import android.content.Intent;
import android.os.Build;

import androidx.multidex.MultiDexApplication;

import com.calvevan.yfoo.nativesecurity.SecurityJNI;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.evlanor.yichujifa.pro.scene.SceneService;
import com.evlanor.yichujifa.pro.ui.log.ErrorActivity;

import crash.CrashHandler;

import app.editor2.InstructionFactory;

import settings.AppSettings;

import script.Keyword;

public class Application extends MultiDexApplication {
    private void setupCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(ErrorActivity.class));
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        // Installed before the native, database and factory initializers so that an uncaught
        // exception thrown by any of them already reaches the crash handler.
        setupCrashHandler();
        
        App.init(this.getApplicationContext());
        SecurityJNI.init(this.getApplicationContext());
        
        FlowManager.init(this.getApplicationContext());
        
        InstructionFactory.init(this);
        Keyword.setLanguage(AppSettings.getScriptLanguage());
    
        // From Android 8.0 (API 26) an app in the background may not use startService, so
        // startForegroundService is used there; older releases only offer startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, SceneService.class));
        } else {
            startService(new Intent(this, SceneService.class));
        }
    }
}
