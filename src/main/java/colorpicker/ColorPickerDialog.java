/*
 * A DialogFragment built in code. show puts the starting colour and the listener into a new
 * instance and shows it under the tag "color-picker". onCreateDialog lays out the swatches in a
 * grid above a text field filled with the current colour. A swatch tap, or OK with text that
 * parses, calls picked, which tells the listener and dismisses.
 */
package colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.ui.animation.DensityUtils;
import color.ColorNames;
import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/** Picks a colour: a tap on one of the swatches, or "#RRGGBB" typed in. */
public class ColorPickerDialog extends DialogFragment {
    private static final int[] SWATCHES = {0xFF00796B, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFEB3B,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF795548, 0xFF9E9E9E, 0xFF212121, 0xFFFFFFFF};

    /**
     * Until show sets a colour, it is the first swatch.
     */
    private int color = defaultColor();
    private OnColorPickedListener<ColorPickerDialog> listener;

    public static int defaultColor() {
        return SWATCHES[0];
    }

    public static ColorPickerDialog show(FragmentManager manager, OnColorPickedListener<ColorPickerDialog> listener) {
        return show(manager, defaultColor(), listener);
    }

    public static ColorPickerDialog show(FragmentManager manager, int color, OnColorPickedListener<ColorPickerDialog> listener) {
        ColorPickerDialog dialog = new ColorPickerDialog();
        dialog.color = color;
        dialog.listener = listener;
        dialog.show(manager, "color-picker");
        return dialog;
    }

    public static ColorPickerDialog pick(FragmentManager manager, OnColorPickedListener<ColorPickerDialog> listener) {
        return show(manager, listener);
    }

    private void picked(int color) {
        // With no listener, the dialog only dismisses.
        if (listener != null) listener.onColorPicked(this, color);
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // size is the swatch edge; the margins (size / 8) and the padding (size / 2) are derived
        // from it.
        int size = DensityUtils.dp2px(40);
        GridLayout swatches = new GridLayout(getContext());
        // 20 swatches in 5 columns make 4 rows.
        swatches.setColumnCount(5);
        for (int swatch : SWATCHES) {
            View view = new View(getContext());
            view.setBackgroundColor(swatch);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            // Each lambda captures its own swatch value, so a tap reports the colour of the view
            // that was tapped.
            view.setOnClickListener(v -> picked(swatch));
            swatches.addView(view, params);
        }
        EditText hex = new EditText(getContext());
        // Filled as "#AARRGGBB" (the default shows "#FF00796B"); Color.parseColor takes both that
        // form and "#RRGGBB", so the text can be confirmed unchanged.
        hex.setText(ColorNames.toHexString(color));
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(size / 2, size / 2, size / 2, 0);
        content.addView(swatches);
        content.addView(hex);
        return new AlertDialog.Builder(getContext()).setTitle("选择颜色").setView(content)
                .setPositiveButton("确定", (d, which) -> {
                    try {
                        // Color.parseColor also accepts colour names such as "red"; text it can't
                        // parse throws IllegalArgumentException.
                        picked(Color.parseColor(hex.getText().toString().trim()));
                    } catch (IllegalArgumentException e) {
                        // On bad text the field shows the error and the listener is not called.
                        hex.setError("颜色格式：#RRGGBB");
                    }
                })
                .setNegativeButton("取消", null).create();
    }
}
