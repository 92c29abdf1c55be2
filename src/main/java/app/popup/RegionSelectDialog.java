/*
 * Lets the user drag out a rectangle anywhere on the screen and reports it in screen coordinates.
 * The constructor builds a translucent full-screen dialog with a marking view that fills it and a
 * line of text on top. The marking view's callbacks close the dialog, and a finished mark is
 * shifted by the view's position on screen before it reaches the listener. The setters change the
 * shown text or the listener and return the dialog for chaining. The listener is only read when a
 * mark ends, so it can be set at any time before that.
 */
package app.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.ui.widget.view.MarkSizeView;

import app.window.OverlayUtils;
import app.ui.animation.DensityUtils;

/** A full-screen layer over any app on which the user drags out a region of the screen. */
public class RegionSelectDialog {
    public interface RegionListener {
        void onRegionSelected(Rect region);
    }

    private final Dialog dialog;
    private final TextView title;
    /**
     * Stays null until a listener setter runs; a mark made with no listener set only closes the
     * dialog.
     */
    private RegionListener listener;

    public RegionSelectDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        FrameLayout layout = new FrameLayout(context);
        MarkSizeView mark = new MarkSizeView(context);
        layout.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(0, DensityUtils.dp2px(48), 0, 0);
        layout.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        mark.setmOnClickListener(new MarkSizeView.MarkListener() {
            @Override
            public void onPathChanged(MarkSizeView.GraphicPath path) {
            }

            @Override
            public void onSizeMarked(Rect region) {
                // The layer covers the whole screen, so its coordinates are the screen's.
                int[] at = new int[2];
                mark.getLocationOnScreen(at);
                // Moves left and right by at[0] and top and bottom by at[1], so a mark at (10, 20)
                // in the view, with the view at (0, 60) on screen, becomes (10, 80).
                region.offset(at[0], at[1]);
                dialog.dismiss();
                if (listener != null) listener.onRegionSelected(region);
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onCancel() {
                // Cancelling closes the layer without calling the listener.
                dialog.dismiss();
            }
        });
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setType(OverlayUtils.getWindowType(context));
        // Sets the window size to the whole screen, so the marking view, which fills the layout,
        // can take a mark anywhere on it.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public RegionSelectDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    /**
     * setTitleText, setMessage and setTip all write the same single text line as setTitle, so the
     * last call wins.
     */
    public RegionSelectDialog setTitleText(String text) {
        return setTitle(text);
    }

    public RegionSelectDialog setMessage(String text) {
        return setTitle(text);
    }

    public RegionSelectDialog setTip(String text) {
        return setTitle(text);
    }

    public RegionSelectDialog setOnRegionSelected(RegionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Every listener setter writes the one field, so each call replaces the listener set before
     * it.
     */
    public RegionSelectDialog setOnRegionSelectedListener(RegionListener listener) {
        return setOnRegionSelected(listener);
    }

    public RegionSelectDialog setOnRegionSelectListener(RegionListener listener) {
        return setOnRegionSelected(listener);
    }

    public RegionSelectDialog setOnSelectListener(RegionListener listener) {
        return setOnRegionSelected(listener);
    }

    public RegionSelectDialog setRegionListener(RegionListener listener) {
        return setOnRegionSelected(listener);
    }

    public void show() {
        dialog.show();
    }
}
