/*
 * Shows a round, draggable overlay button that runs a script when tapped. show styles the view
 * with the first letter of the script's file name and adds it to the window manager once, hide
 * removes it, and isAdded tracks which of the two happened last. onTouch consumes every touch: a
 * press records the start point, moves drag the window by the finger's offset, and a release with
 * under 10 pixels of travel on both axes runs the script asynchronously.
 */
package com.evlanor.yichujifa.pro.script.resoucres;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import com.evlanor.yichujifa.pro.script.ScriptManager;

import app.ui.animation.DensityUtils;
import app.ui.animation.FileOps;
import app.ui.animation.ToastUtil;

import java.io.File;

import app.console.LogManager;

import app.window.OverlayUtils;

/**
 * 脚本浮窗
 */
public class ScriptFloatView extends AppCompatTextView implements View.OnTouchListener {
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private boolean isAdded = false;

    /**
     * Drag state shared across touch events: the raw finger position and window offset at press,
     * and the offset of the latest move.
     */
    public int moveDeltaX, moveDeltaY, touchDownX, touchDownY, startX, startY;
    private String scriptPath = null;

    public ScriptFloatView(Context context, String scriptPath) {
        this(context, scriptPath, DensityUtils.dpToPx(40.0F), DensityUtils.dpToPx(40.0F));
    }

    public ScriptFloatView(Context context, String scriptPath, int w, int h) {
        super(context);
        this.setOnTouchListener(this);
        this.scriptPath = scriptPath;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        layoutParams.format = -3;
        layoutParams.gravity = Gravity.CENTER;
        // Not focusable, so key input keeps going to the window behind the overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.type = OverlayUtils.getDefaultWindowType();
    }

    /**
     * Start failures are reported as a toast with the exception message; the button stays shown.
     */
    private void runScript() {
        try {
            ScriptManager.getInstance().executionAsync(new File(this.scriptPath));
        } catch (Exception ex) {
            ToastUtil.show("执行失败：" + ex.getMessage());
        }
    }

    public boolean isShowing() {
        return this.isAdded;
    }

    public void hide() {
        // removeView is called only while added, so a second hide does nothing.
        if (this.isAdded) {
            windowManager.removeView(this);
            this.isAdded = false;
        }
    }

    public void show() {

        setTextColor(Color.WHITE);
        setTextSize(22);
        setGravity(Gravity.CENTER);

        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(150);
        background.setStroke(3, Color.WHITE);
        background.setColor(theme.ThemeColors.getThemeColor());
        setBackground(background);
        // The label is the first character of the base name; an empty base name would make charAt
        // throw.
        setText(String.valueOf(FileOps.getBaseName(this.scriptPath).charAt(0)));
        // Guarded so that calling show again only restyles the view instead of adding it a second
        // time.
        if (!this.isAdded) {
            windowManager.addView(this, layoutParams);
            this.isAdded = true;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Offsets are measured from the press point in screen coordinates, so dragging
                // from (100, 200) to (130, 205) moves the window 30 and 5 from its start position.
                moveDeltaX = ((int) event.getRawX()) - touchDownX;
                moveDeltaY = ((int) event.getRawY()) - touchDownY;
                layoutParams.x = startX + moveDeltaX;
                layoutParams.y = startY + moveDeltaY;
                try {
                    windowManager.updateViewLayout(this, layoutParams);
                } catch (Exception e) {
                    LogManager.getInstance().getSystemConsole().error(e);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                startX = layoutParams.x;
                startY = layoutParams.y;
                break;
            case MotionEvent.ACTION_UP:
                // A release within 10 pixels on both axes counts as a tap; after a drag the deltas
                // are cleared for the next gesture.
                if (Math.abs(moveDeltaX) < 10 && Math.abs(moveDeltaY) < 10) {
                    runScript();
                } else {
                    moveDeltaY = 0;
                    moveDeltaX = 0;
                }
                break;
        }
        // Returning true keeps every event here, so the view's own click handling never sees them.
        return true;
    }
}
