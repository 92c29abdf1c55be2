/*
 * Builds one overlay menu per process. Its root is a vertical LinearLayout with the menu button
 * above a hidden column of three action buttons, each drawn by button() as a round 48 dp text
 * view. The single instance keeps the application context, and create and from are aliases of
 * getInstance. show adds the window only when the root has no parent, then wraps the window's
 * params in a WindowBounds that the drag handler uses to move it; hide removes the window. The
 * menu button's touch listener separates drags from taps.
 */
package com.evlanor.yichujifa.pro.ui.home.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.MainActivity;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.log.LogActivity;

import app.ui.animation.DensityUtils;
import app.window.OverlayUtils;

/**
 * The floating menu over other apps: a round button that can be dragged along the screen; a tap
 * opens or closes its items (open the app, stop every script, the log screen). One instance.
 */
public class CircularMenu {
    private static CircularMenu instance;

    private final Context context;
    private final WindowManager windowManager;
    private final LinearLayout root;
    private final LinearLayout items;
    private WindowBounds bounds;

    private CircularMenu(Context context) {
        // The application context is kept so the static instance does not hold on to whichever
        // context the first caller passed.
        this.context = context.getApplicationContext();
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        root = new LinearLayout(this.context);
        root.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(this.context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setVisibility(View.GONE);
        // FLAG_ACTIVITY_NEW_TASK is required because these activities are started from a
        // non-Activity context.
        items.addView(button("主页", v -> this.context.startActivity(new Intent(this.context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))));
        items.addView(button("停止", v -> ScriptManager.getInstance().exitAll()));
        items.addView(button("日志", v -> this.context.startActivity(new Intent(this.context, LogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))));
        TextView menu = button("菜单", v -> items.setVisibility(items.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        menu.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // bounds is set by show, and the button can only be touched once its window is
                    // shown, so it is present here.
                    startX = bounds.getX();
                    startY = bounds.getY();
                    moved = false;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                    // Once the finger has gone past the touch slop, moved stays true until the
                    // next press: with a slop of 8 pixels, a 5-pixel wobble still counts as a tap.
                    if (Math.abs(event.getRawX() - downX) > slop || Math.abs(event.getRawY() - downY) > slop) moved = true;
                    // The window follows the finger even inside the slop, measured from where it
                    // stood at the press.
                    bounds.setPosition(startX + (int) (event.getRawX() - downX), startY + (int) (event.getRawY() - downY));
                }
                // Clears the pressed look after a drag, because the consumed release never reaches
                // the button's own handling.
                if (moved && event.getAction() == MotionEvent.ACTION_UP) v.setPressed(false);
                // Returning false lets the view's own handling run, so a tap reaches the click
                // listener and toggles the items; after a drag, returning true suppresses the
                // click.
                return moved;
            }
        });
        root.addView(menu);
        root.addView(items);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        int size = DensityUtils.dp2px(48);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCC3F51B5);
        button.setBackground(circle);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        button.setOnClickListener(listener);
        return button;
    }

    public static synchronized CircularMenu getInstance(Context context) {
        if (instance == null) instance = new CircularMenu(context);
        return instance;
    }

    public static CircularMenu create(Context context) {
        return getInstance(context);
    }

    public static CircularMenu from(Context context) {
        return getInstance(context);
    }

    public void show() {
        // Having a parent means the root is already in a window, so a second add is skipped.
        if (root.getParent() != null) return;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                OverlayUtils.getWindowType(context), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        // The window opens at the left edge, 200 dp from the top.
        params.y = DensityUtils.dp2px(200);
        windowManager.addView(root, params);
        // A new WindowBounds is made on each show because each show builds new params for the
        // window.
        bounds = new WindowBounds.WindowBoundsImpl(params, windowManager, root);
    }

    public void hide() {
        // Skipped when the root is not in a window, so hide can be called at any time.
        if (root.getParent() != null) windowManager.removeView(root);
    }
}
