/*
 * Hands the gallery choice back through a static slot. pick stores the callback and starts
 * PickActivity, which asks the system picker for an image, copies the chosen content into the
 * cache and calls the callback with the copy's path. Only one pick can be pending at a time; a
 * second pick replaces the first callback.
 */
package picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.ui.animation.BitmapUtils;
import app.ui.animation.ToastUtil;

/** Lets the user choose an image from the gallery; the callback gets a copy in the app's cache. */
public class ImagePicker {
    public interface ImagePickCallback {
        void onImageSelected(String path);
    }

    private static ImagePickCallback pending;

    public static void pick(Context context, ImagePickCallback callback) {
        pending = callback;
        // NEW_TASK lets a context that is not an activity, such as a service or the application,
        // start the activity.
        context.startActivity(new Intent(context, PickActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void preview(Context context, String path) {
        show(context, path);
    }

    public static void show(Context context, String path) {
        ImageView image = new ImageView(context);
        image.setImageBitmap(BitmapUtils.decodeFile(path));
        new AlertDialog.Builder(context).setView(image).setPositiveButton("确定", null).show();
    }

    /** Asks the system's picker for the image and hands the copy on. */
    public static class PickActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            ImagePickCallback callback = pending;
            // The slot is cleared before any check, so a cancelled or failed pick leaves no
            // callback behind for a later result.
            pending = null;
            if (resultCode == RESULT_OK && data != null && data.getData() != null && callback != null) {
                File copy = new File(getCacheDir(), "picked-" + System.currentTimeMillis());
                try (InputStream in = getContentResolver().openInputStream(data.getData()); OutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until read returns 0 or less.
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    // This call sits inside the try, so an exception thrown by the callback also
                    // ends in the failure toast.
                    callback.onImageSelected(copy.getAbsolutePath());
                } catch (Exception e) {
                    ToastUtil.show("读取图片失败：" + e.getMessage());
                }
            }
            // The activity finishes in every case: chosen, cancelled or failed.
            finish();
        }
    }
}
