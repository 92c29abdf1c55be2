/*
 * Loads popup images: display fills an ImageView for a given item, and getCacheFile returns that
 * item's cached file.
 */
package app.popup.callback;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.io.File;

/**
 * 加载图片
 */
public interface ImageLoader {
    void display(int position, @NonNull Object uri, @NonNull ImageView imageView);

    File getCacheFile(@NonNull Context context, @NonNull Object uri);
}
