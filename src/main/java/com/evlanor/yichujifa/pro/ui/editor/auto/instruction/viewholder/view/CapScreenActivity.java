/*
 * Lets the user mark a rectangle on a screenshot and returns that region to a caller. onCreate
 * reads the bitmap and callback from the intent's config, shows the bitmap full screen, and makes
 * MarkSizeView report to this activity. When a size is marked, the region is shifted down by the
 * status bar height if that setting is on, the bitmap is cropped to it, and both go to the
 * callback before the activity finishes.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import settings.AppSettings;

import butterknife.BindView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.widget.view.MarkSizeView;

import app.ui.animation.BitmapUtils;
import app.ui.animation.ScreenUtils;

import intent.ConfigIntentBuilder;

public class CapScreenActivity extends BaseActivity implements MarkSizeView.MarkListener {

    @BindView(R.id.screen)
    public ImageView screen;

    @BindView(R.id.mark_size)
    public MarkSizeView markSizeView;

    /**
     * Both are filled in onCreate from the intent, and callback may be null, in which case a
     * marked region is only discarded.
     */
    private CaptureCallback callback;
    private Bitmap bitmap;

    @Override
    public void onPathChanged(MarkSizeView.GraphicPath path) {

    }

    /**
     * The Rect is changed in place. With the setting on and a 60px status bar, a mark from top 100
     * to bottom 300 becomes 160 to 360 before cropping and before it reaches the callback.
     */
    @Override
    public void onSizeMarked(Rect region) {
        if (AppSettings.isLimitTopStatus()){
            region.top += ScreenUtils.getStatusBarHeight();
            region.bottom += ScreenUtils.getStatusBarHeight();
        }
        if(callback!=null){
            callback.onCaptured(region,BitmapUtils.crop(bitmap, region));
        }
        finish();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_cap_screen;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A color of 0 is fully transparent, so the window adds no backdrop behind the screenshot.
        ColorDrawable colorDrawable = new ColorDrawable(0);
        getWindow().setBackgroundDrawable(colorDrawable);
        // "bitmap" and "callback" must be put into the intent's ConfigIntentBuilder by the caller before
        // this activity starts.
        bitmap = (Bitmap) ConfigIntentBuilder.from(getIntent()).get("bitmap");
        callback = (CaptureCallback) ConfigIntentBuilder.from(getIntent()).get("callback");
        screen.setImageBitmap(bitmap);
        markSizeView.setmOnClickListener(this);
        setStatusBarTransparent();
    }

    /**
     * Receives the marked region and the cropped bitmap from onSizeMarked.
     */
    public interface CaptureCallback {
        void onCaptured(Rect rect,Bitmap bitmap);
    }
}
