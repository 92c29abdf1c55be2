/*
 * Slider component wrapping an AppCompatSeekBar: defaults give a 0 to 100 range at 20 across the
 * full width, applyAttributes pushes "最大值" and "进度值" onto the bar, and the listener installed in
 * createView writes user drags back into the attribute map, so later reads and re-applies see the
 * current position.
 */
package app.ui.widget;

import android.content.Context;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import v4.AttributeMap;

public class SeekBarComponent extends ViewWidget<AppCompatSeekBar> {

    public static final String typeName = "滑块";

    public SeekBarComponent() {
    }

    public SeekBarComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        attrs.put("最大值", "100");
        attrs.put("进度值", "20");
        attrs.put("宽度", "-1");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        AppCompatSeekBar seekBar = this.getView();

        AttributeMap attributeMap = this.getAttributes();
        // Keys are applied in map order and SeekBar clamps progress to the max current at that
        // moment, so if "进度值" 150 is applied while the max is still 100, the bar stays at 100 even
        // after "最大值" 200 follows.
        for (String name : attributeMap.keys()) {
            switch (name) {
                case "最大值": {
                    seekBar.setMax(attributeMap.getInt(name));
                    break;
                }
                case "进度值": {
                    seekBar.setProgress(attributeMap.getInt(name));
                    break;
                }
            }
        }
    }

    @Override
    public AppCompatSeekBar createView(Context context) {
        AppCompatSeekBar seekBar = new AppCompatSeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only changes made by the user are recorded; programmatic setProgress calls leave
                // the map untouched.
                if (b) {
                    SeekBarComponent.this.attributes.put("进度值", String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return seekBar;
    }
}
