/*
 * Delegates showing the colour picker to ColorPickerDialog.show, handing on the fragment manager
 * and the listener unchanged.
 */
package colorpicker;

import androidx.fragment.app.FragmentManager;

import me.jfenn.colorpickerdialog.interfaces.OnColorPickedListener;

/** Opens the colour picker. */
public class ColorPickerHelper {
    public static void show(FragmentManager manager, OnColorPickedListener listener) {
        ColorPickerDialog.show(manager, listener);
    }
}
