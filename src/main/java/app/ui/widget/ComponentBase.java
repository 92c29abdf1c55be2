/*
 * Base for script-built UI components: each instance holds an AttributeMap of string settings
 * built from defaultAttributes(), optionally merged with caller-supplied values in the
 * constructor. Subclasses override defaultAttributes to add their own keys, getTypeName for the
 * type label and applyAttributes to push the map onto their view, and they share the size and
 * image helpers defined here.
 */
package app.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.URL;

import errors.ScriptException2;

import com.bumptech.glide.request.transition.Transition;

import registry.FunctionRegistry;

import util.UnitUtil;

import v4.AttributeMap;

public abstract class ComponentBase {

    public AttributeMap attributes;

    /**
     * defaultAttributes() is an overridable call made during construction, so the subclass
     * override runs before that subclass's own instance fields are initialised; the overrides
     * shown only build new maps.
     */
    public ComponentBase() {
        this.attributes = this.defaultAttributes();
    }

    public ComponentBase(AttributeMap attributes) {
        // Caller values are merged into a fresh default map rather than stored directly.
        this.attributes = this.defaultAttributes().merge(attributes);
    }

    public AttributeMap defaultAttributes() {
        // Calling this base version throws, so construction fails unless an override supplies
        // defaults without delegating here.
        throw new ScriptException2("stub!");
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    public com.alibaba.fastjson.JSONObject toJson() {
        throw new ScriptException2("stub!");
    }

    /**
     * Maps the layout sentinels: "-1" gives MATCH_PARENT and "-2" gives WRAP_CONTENT, which are
     * also their Android values; anything else, e.g. "48", goes to UnitUtil.toPixels. A null
     * string throws NullPointerException from equals.
     */
    public int parseSize(String size) {
        if (size.equals("-1")) {
            return LinearLayout.LayoutParams.MATCH_PARENT;
        } else if (size.equals("-2")) {
            return LinearLayout.LayoutParams.WRAP_CONTENT;
        } else {
            return UnitUtil.toPixels(size);
        }
    }

    public abstract String getTypeName();

    /**
     * No-op hook; subclasses call super first and then apply their own keys.
     */
    public void applyAttributes() {
    }

    // Paths starting with "/" are read locally; without a target view the URL is fetched
    // synchronously, otherwise the image is loaded asynchronously into the view and null is returned.
    public Bitmap loadImage(String imageUrl, ImageView imageView) {
        // An empty URL means no image; a null URL throws NullPointerException here.
        if (imageUrl.isEmpty()) {
            return null;
        }
        if (imageUrl.startsWith("/")) {
            try {
                byte[] data = FunctionRegistry.getInstance().readBytes(imageUrl);
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            } catch (Exception ignored) {
                // Any read or decode failure is swallowed and reported as null, without printing a
                // trace.
                return null;
            }
        }
        if (imageView == null) {
            try {
                // This blocks on the network; on Android's main thread it fails with
                // NetworkOnMainThreadException, which is caught below and turned into null.
                return BitmapFactory.decodeStream(new URL(imageUrl).openStream());
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // Integer.MIN_VALUE for both sizes is Glide's original-size value, so the bitmap is not
        // scaled to the view; the view gets it later in onResourceReady.
        com.bumptech.glide.Glide.with(imageView.getContext()).asBitmap()
                .load(imageUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                    }
                });
        return null;
    }
}
