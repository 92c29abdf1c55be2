/*
 * Gives a floating window one place to read and change its size and position, and to read the
 * screen size. The implementation holds the WindowManager, the window's LayoutParams and the view
 * added with them. The setters write into the params and push them with updateViewLayout. Width
 * and height are read back from the view's laid-out size, while x and y come from the params.
 * Screen metrics are read from the default display once and then cached.
 */
package com.evlanor.yichujifa.pro.ui.home.menu;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public interface WindowBounds {
    int getWidth();

    int getScreenHeight();

    void setSize(int width, int height);

    int getScreenWidth();

    void setPosition(int x, int y);

    int getHeight();

    int getX();

    int getY();

    class WindowBoundsImpl implements WindowBounds {
        /**
         * Null until the first screen-size query fills it. After that, the cached values are
         * returned without asking the display again.
         */
        public DisplayMetrics metrics;
        private WindowManager.LayoutParams layoutParams;
        private WindowManager windowManager;
        private View targetView;

        public WindowBoundsImpl(WindowManager.LayoutParams layoutParams, WindowManager windowManager, View targetView) {
            this.layoutParams = layoutParams;
            this.windowManager = windowManager;
            this.targetView = targetView;
        }

        // 首次使用时读取屏幕尺寸
        private void ensureMetrics() {
            if (metrics == null) {
                metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
            }
        }

        @Override
        public int getWidth() {
            // This is the view's laid-out width, which is 0 until layout has run. It is not the
            // value last passed to setSize.
            return targetView.getWidth();
        }

        @Override
        public int getScreenHeight() {
            ensureMetrics();
            return metrics.heightPixels;
        }

        @Override
        public void setSize(int width, int height) {
            layoutParams.width = width;
            layoutParams.height = height;
            // Writing the params alone changes nothing on screen. updateViewLayout applies them,
            // and it throws if targetView was not added through this WindowManager.
            windowManager.updateViewLayout(targetView, layoutParams);
        }

        @Override
        public int getScreenWidth() {
            ensureMetrics();
            return metrics.widthPixels;
        }

        @Override
        public void setPosition(int x, int y) {
            layoutParams.x = x;
            layoutParams.y = y;
            windowManager.updateViewLayout(targetView, layoutParams);
        }

        @Override
        public int getHeight() {
            return targetView.getHeight();
        }

        @Override
        public int getX() {
            return layoutParams.x;
        }

        @Override
        public int getY() {
            return layoutParams.y;
        }
    }
}
