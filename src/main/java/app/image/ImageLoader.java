package app.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image from its address into a view, waiting for it: called off the main thread, it
 * returns once the picture is fetched (or failed) and hands it to the view on the main thread.
 */
public class ImageLoader {

    public static void load(ImageView view, String url) {
        try {
            Bitmap bitmap = Glide.with(view.getContext()).asBitmap().load(url).submit().get();
            new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
