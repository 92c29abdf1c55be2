/*
 * Describes an image component whose one extra property names the picture to show. createView
 * makes a fresh AppCompatImageView. apply shows a placeholder for an empty value, loads http and
 * https values through Glide, and decodes any other value from bytes loaded by FunctionRegistry.
 */
package app.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;
import androidx.appcompat.widget.AppCompatImageView;

import registry.FunctionRegistry;
import v4.AttributeMap;

public class ImageComponent extends ViewComponent<AppCompatImageView> {
    @Override
    public String getName() {
        return "图片";
    }

    @Override
    public AttributeMap defaultProps() {
        AttributeMap propsMap = new AttributeMap();
        propsMap.put("图片", "");
        // The parent's defaults are merged after the image entry, and the width written afterwards
        // overrides the inherited one.
        propsMap.putAll(super.defaultProps());
        propsMap.put("宽度", "-2");
        return propsMap;
    }

    @Override
    public boolean apply(@NonNull AppCompatImageView target, @NonNull final AttributeMap targetProps) {
        for (String next : targetProps.keys()) {
            switch (next) {
                case "图片":
                    // An empty value shows the bundled placeholder and continues to the next key,
                    // so no load is tried.
                    if (TextUtils.isEmpty(targetProps.getString(next))) {
                        target.setImageResource(com.xq.yichujifa.uidesign.R.mipmap.ic_image);
                        continue;
                    }
                    try {
                        // Remote images arrive later through Glide's callback, so apply returns
                        // before the bitmap is shown. Other values are read and decoded on the
                        // calling thread.
                        if (targetProps.getString(next).startsWith("http://") || targetProps.getString(next).startsWith("https://")) {
                            com.bumptech.glide.Glide.with(target.getContext())
                                    .asBitmap()
                                    .load(targetProps.getString(next))
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            target.setImageBitmap(resource);
                                        }
                                    });
                        } else {
                            byte[] data = FunctionRegistry.getInstance().loadBytes(targetProps.getString(next));
                            target.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return true;
    }

    @Override
    public AppCompatImageView createView(Context context, AttributeMap props) {
        return new AppCompatImageView(context);
    }
}
