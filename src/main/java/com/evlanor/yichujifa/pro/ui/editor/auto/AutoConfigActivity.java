/*
 * Edits the author and device entries of a Metadata config that arrives in the launching intent
 * under the extra "config", and finishes at once when that extra is absent. onCreate takes the
 * config's value map, and initViews shows the stored author or a fixed placeholder, plus the
 * stored device text or this device's description. The switch is on when a device entry exists.
 * Tapping the author row opens a BottomDialog whose input is prefilled from the map; tapping the
 * device row toggles the device entry in the map.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto;

import metadata.Metadata;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import app.popup.BottomDialog;

import app.ui.animation.ScreenUtils;

import java.util.HashMap;

import intent.ConfigIntentBuilder;

public class AutoConfigActivity extends BaseActivity {
    public Metadata config;
    @BindView(R.id.author)
    public TextView author;
    @BindView(R.id.device)
    public TextView device;
    @BindView(R.id.item_author)
    public View itemAuthor;
    @BindView(R.id.item_device)
    public View itemDevice;
    @BindView(R.id.switch_device)
    public SwitchMaterial switchDevice;
    /**
     * Map taken from config.getValues in onCreate; the "author" and "device" keys are read and
     * written here.
     */
    public HashMap<String, Object> values;

    private void onAuthorClick(View view) {
        BottomDialog bottomDialog = new BottomDialog(this).setTitleText("\u8bf7\u8f93\u5165\u4f5c\u8005\u540d\u79f0");
        // The prefill is the stored author, or empty when there is none.
        String currentAuthor = this.values.containsKey("author") ? this.values.get("author").toString() : "";
        bottomDialog.setInputWithText("", currentAuthor)
                .setConfirmButton(true, "\u786e\u5b9a")
                .setOnConfirmListener(confirmedDialog -> {
                    // Confirmed text is stored even when empty, so the key then exists with an
                    // empty value.
                    this.values.put("author", confirmedDialog.getInputView().getText().toString());
                    this.author.setText(this.values.containsKey("author") ? this.values.get("author").toString() : "\u7a7a");
                })
                .show();
    }

    private void onDeviceClick(View view) {
        // The switch is read before it is flipped: on means a device entry exists, so it is
        // removed; off stores this device's model and screen size.
        if (this.switchDevice.isChecked()) {
            this.values.remove("device");
        } else {
            this.values.put("device", getDeviceInfo());
        }
        this.switchDevice.setChecked(!this.switchDevice.isChecked());
    }

    private void initViews() {
        this.author.setText(this.values.containsKey("author") ? this.values.get("author").toString() : "\u7a7a");
        this.device.setText(this.values.containsKey("device") ? this.values.get("device").toString() : getDeviceInfo());
        // The switch mirrors whether a device entry is stored, and onDeviceClick keeps the two in
        // step.
        this.switchDevice.setChecked(this.values.containsKey("device"));
        this.itemAuthor.setOnClickListener(view -> {
            onAuthorClick(view);
        });
        this.itemDevice.setOnClickListener(view2 -> {
            onDeviceClick(view2);
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_auto_editor_config;
    }

    // Device model followed by the screen size, e.g. "Model 1080x1920"
    public String getDeviceInfo() {
        return Build.MODEL + " " + ScreenUtils.getWidth() + "x" + ScreenUtils.getHeight();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.config = (Metadata) ConfigIntentBuilder.fromIntent(getIntent()).getExtra("config");
        // Without a config there is nothing to edit, so the activity closes before initViews would
        // read the map.
        if (this.config == null) {
            finish();
            return;
        }
        this.values = this.config.getValues();
        initViews();
    }
}
