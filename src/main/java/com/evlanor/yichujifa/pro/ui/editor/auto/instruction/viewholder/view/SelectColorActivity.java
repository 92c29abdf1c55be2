/*
 * Lets the user pick a colour from a bitmap by moving a pen icon over it, either by dragging or by
 * nudging it one pixel with four arrow buttons. After each move, the pixel under the icon is read
 * from the image view's drawing cache. The colour is shown as an #AARRGGBB label and applied to
 * the image background, toolbar, status bar and icon tint. The starting bitmap and a ColorCallback
 * come from the launch intent. The image menu item swaps in a picked file, and the done item hands
 * the last colour to the callback and closes the screen.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;

import intent.ConfigIntentBuilder;

import picker.ImagePicker;

import runner.MainRunner;

import theme.ThemeColors;

import app.ui.animation.BitmapUtils;

public class SelectColorActivity extends BaseActivity implements ImagePicker.ImagePickCallback {

    public interface ColorCallback {
        void onColorPicked(int rgb, String hex);
    }

    @BindView(R.id.findColor_showColor)
    public TextView showColor;
    @BindView(R.id.findColor_image)
    public ImageView imageView;
    private Bitmap bitmap;
    @BindView(R.id.findColor_zx)
    public ImageView zx;
    private ColorCallback callback;
    /**
     * These defaults reach the callback if done is tapped before any pixel is sampled; -1 as an
     * int is 0xFFFFFFFF, the same opaque white as the hex string.
     */
    private String colorHex = "#FFFFFFFF";
    private int colorArgb = -1;
    /**
     * Drag state: the finger and icon positions at touch-down, and the finger's offset since then.
     */
    private float startX, startY, deltaX, deltaY, downRawX, downRawY;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_select_color;
    }

    @OnTouch(R.id.findColor_zx)
    public boolean onTouch(View v, MotionEvent event) {
        // Moves the icon by the finger's travel since touch-down rather than to the finger itself,
        // so it never jumps to the touch point. With the icon at (50, 60), finger down at (100,
        // 200) and now at (130, 190), the icon goes to (80, 50). Returning true keeps the move
        // events coming.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                startX = zx.getX();
                startY = zx.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = event.getRawX() - downRawX;
                deltaY = event.getRawY() - downRawY;
                zx.setX(startX + deltaX);
                zx.setY(startY + deltaY);
                sampleColorUnderCursor();
                break;
        }
        return true;
    }


    /**
     * Turns one 0–255 channel into two upper-case hex digits, padding single digits: 10 gives "0A"
     * and 255 gives "FF".
     */
    public String toHexPair(int argb) {
        String c = Integer.toHexString(argb);
        if (c.length() == 1) c = "0" + c;
        return c.toUpperCase();
    }

    @Override
    public void onImageSelected(String path) {
        // Recycles the previous bitmap before decoding the newly picked file in its place.
        BitmapUtils.recycle(bitmap);
        bitmap = BitmapUtils.decodeFile(path);
        imageView.setImageBitmap(bitmap);
    }

    @OnClick({
            R.id.findColor_top,
            R.id.findColor_bottom,
            R.id.findColor_right,
            R.id.findColor_left
    })
    public void onClick(View v) {
        // Each arrow button moves the icon by one pixel before sampling again.
        switch (v.getId()) {
            case R.id.findColor_top:
                this.zx.setY(zx.getY() - 1);
                break;
            case R.id.findColor_bottom:
                this.zx.setY(zx.getY() + 1);
                break;
            case R.id.findColor_right:
                this.zx.setX(zx.getX() + 1);
                break;
            case R.id.findColor_left:
                this.zx.setX(zx.getX() - 1);
                break;
        }
        sampleColorUnderCursor();
    }

    // Reads the pixel under the bottom-left corner of the pen icon
    private void sampleColorUnderCursor() {
        imageView.buildDrawingCache();
        Bitmap bitmap = imageView.getDrawingCache();
        int x = (int) zx.getX(), y = (int) zx.getY() + zx.getHeight();
        // A point outside the cached bitmap skips the whole update, leaving the last colour in
        // place.
        if (x < bitmap.getWidth() && y < bitmap.getHeight() && x >= 0 && y >= 0) {
            int color = bitmap.getPixel(x, y);
            int r = Color.red(color), b = Color.blue(color), g = Color.green(color), a = Color.alpha(color);
            color = Color.argb(a, r, g, b);
            imageView.setBackgroundColor(color);
            this.colorArgb = color;
            // For example, a=255, r=0, g=128, b=15 gives "#FF00800F".
            this.colorHex = "#" + (toHexPair(a) + toHexPair(r) + toHexPair(g) + toHexPair(b)).toUpperCase();
            showColor.setText(colorHex);
            showColor.setBackgroundColor(color);
            // Text and icon tint switch to white on dark colours and black on light ones so they
            // stay readable against the new background.
            showColor.setTextColor(ThemeColors.isDark(color) ? Color.WHITE : Color.BLACK);
            findViewById(R.id.toolbar).setBackgroundColor(color);
            setStatusBarColor(color, ThemeColors.isDark(color));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                zx.setImageTintList(ColorStateList.valueOf(ThemeColors.isDark(color) ? Color.WHITE : Color.BLACK));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle("选取颜色", R.id.toolbar);
        // Both values are read from the launch intent; whatever is stored under "callback" must
        // implement ColorCallback or the cast fails.
        bitmap = (Bitmap) ConfigIntentBuilder.from(getIntent()).get("bitmap");
        callback = (ColorCallback) ConfigIntentBuilder.from(getIntent()).get("callback");
        imageView.setImageBitmap(this.bitmap);
        MainRunner.post(this::showHint);
    }

    private void showHint() {
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("移动下面笔图标，选择合适的颜色。")
                .negativeText("不再提示")
                .show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_select_color, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The image item opens ImagePicker, whose result arrives in onImageSelected; the done item
        // reports the last sampled colour and finishes.
        if (item.getItemId() == R.id.action_image) {
            ImagePicker.pick(this, this);
        } else if (item.getItemId() == R.id.action_done) {
            callback.onColorPicked(colorArgb, colorHex);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
