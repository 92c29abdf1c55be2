/*
 * Styles an activity's root view and window from a property map. applyStyle walks the map's keys
 * and, for each non-empty known entry, sets the view's background colour, the status or navigation
 * bar colour, or a background image. Images come from a URL through Glide or from bytes loaded by
 * FunctionRegistry. The ViewComponent overrides return null or false, so this class is used
 * through applyStyle and its default map.
 */
package app.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import registry.FunctionRegistry;
import v4.AttributeMap;

public class BackgroundComponent extends ColoredViewComponent {
    private ArrayList<ViewComponent> children = new ArrayList<>();
    private AttributeMap props;


    /**
     * Every key is preset to an empty string, which applyStyle treats as leave this unchanged.
     */
    public static AttributeMap DEFAULT_PROPS = createDefaultProps();
    private FrameLayout container;


    public BackgroundComponent(AttributeMap conf1) {
        props = conf1;
    }

    public static AttributeMap createDefaultProps() {
        AttributeMap props = new AttributeMap();
        props.put("背景颜色", "");
        props.put("状态栏颜色", "");
        props.put("导航栏颜色", "");
        props.put("背景图片", "");
        return props;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public View createView(Context context, AttributeMap conf) {
        return null;
    }

    @Override
    public boolean apply(@NonNull View root, @NonNull AttributeMap conf) {
        return false;
    }

    public void applyStyle(Activity activity, ViewGroup view, AttributeMap conf) {
        // Keys are handled in the map's iteration order; unknown keys fall through the switch
        // untouched.
        for (String key : conf.keys()) {
            System.out.println(key + ":" + conf.getString(key));
            switch (key) {
                case "背景颜色":
                    // An empty value skips to the next key through continue, so nothing is parsed
                    // or changed for it.
                    if (TextUtils.isEmpty(conf.getString(key))) continue;
                    view.setBackgroundColor(conf.getColor(key));
                    break;
                case "状态栏颜色":
                    if (TextUtils.isEmpty(conf.getString(key))) continue;
                    // Bar colours need API 21 or later, so older devices skip these keys. The
                    // window must draw system bar backgrounds, or the colour set next is not
                    // shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(conf.getColor(key));
                    }
                    break;
                case "导航栏颜色":
                    if (TextUtils.isEmpty(conf.getString(key))) continue;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setNavigationBarColor(conf.getColor(key));
                    }
                    break;
                case "背景图片":
                    if (TextUtils.isEmpty(conf.getString(key))) continue;
                    try {
                        // http and https values load through Glide and set the background later in
                        // its callback. Any other value is read as bytes and decoded right away on
                        // the calling thread.
                        if (conf.getString(key).startsWith("http://") || conf.getString(key).startsWith("https://")) {
                            com.bumptech.glide.Glide.with(activity)
                                    .asBitmap()
                                    .load(conf.getString(key))
                                    .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            view.setBackground(new BitmapDrawable(resource));
                                        }
                                    });
                        } else {
                            byte[] data = FunctionRegistry.getInstance().loadBytes(conf.getString(key));
                            view.setBackground(new BitmapDrawable(BitmapFactory.decodeByteArray(data, 0, data.length)));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }
}
