package com.evlanor.yichujifa.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlanor.yichujifa.pro.ui.home.HomeActivity;
import com.evlanor.yichujifa.pro.ui.widget.AgreeMent;

import app.ui.animation.ConfigStore;

/**
 * The launcher: on the first start the user agreement and privacy policy must be accepted
 * (declining closes the app); then, and on every later start, the home screen opens.
 */
public class MainActivity extends Activity {

    private static ConfigStore settings() {
        return ConfigStore.getInstance("start");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (settings().getBoolean("agreed", false)) {
            openHome();
        } else {
            new AgreeMent(this, () -> {
                settings().putBoolean("agreed", true);
                openHome();
            }).show();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
