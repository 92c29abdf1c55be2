/*
 * Stand-in for the listener interface of the colour-picker library me.jfenn.colorpickerdialog,
 * which no registry serves: told the colour the user picked.
 */
package me.jfenn.colorpickerdialog.interfaces;

public interface OnColorPickedListener<T> {
    void onColorPicked(T picker, int color);
}
