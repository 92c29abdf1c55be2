/*
 * Background job that loads the card image into the inflated view's icon, then posts a
 * WindowAddTask to the UI thread so the card is attached only after the load call returns.
 */
package com.calvevan.yfoo.advertising.theme;

import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import app.launch.LaunchController;
import com.evlanor.yichujifa.pro.R;
import app.image.ImageLoader;

public class CardLoaderTask implements Runnable{
    /**
     * These fields are read later by WindowAddTask, which needs the view, window manager and
     * layout params.
     */
    public final FloatingCardAdvert advert;
    public final View view;
    public final String imageUrl;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams params;

    public CardLoaderTask(FloatingCardAdvert advert, View view, String imageUrl, WindowManager windowManager, WindowManager.LayoutParams params) {
        this.advert = advert;
        this.view = view;
        this.imageUrl = imageUrl;
        this.windowManager = windowManager;
        this.params = params;
    }

    @Override
    public void run() {
        ImageView imageView = view.findViewById(R.id.icon);
        ImageLoader.load(imageView,imageUrl);
        LaunchController.getInstance().runOnUiThread2(new WindowAddTask(this));
    }
}
