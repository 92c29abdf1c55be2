/*
 * Root page container backed by a FrameLayout and tied to an Activity, so it can colour that
 * window's status and navigation bars. Its apply pass first runs ViewWidget's shared keys and
 * styles every child widget. Only after that does it apply the page's own background colour, bar
 * colours and background image.
 */
package app.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import v4.AttributeMap;

public class PageLayout extends ContainerWidget<FrameLayout> {
    public final static String TYPE = "界面";
    private Activity activity;

    public PageLayout(Activity activity) {
        this.activity = activity;
    }

    public PageLayout(AttributeMap attributes, Activity activity) {
        super(attributes);
        this.activity = activity;
    }

    /**
     * Unlike the other widgets, these defaults are not merged with ViewWidget's, so the four keys
     * stand alone. An empty value for any of them leaves that setting as it is.
     */
    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attr = new AttributeMap();
        attr.put("背景颜色", "");
        attr.put("状态栏颜色", "");
        attr.put("导航栏颜色", "");
        attr.put("背景图片", "");
        return attr;
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();

        FrameLayout _this = initView(null);
        for (String key : attributes.keys())
            switch (key) {
                case "背景颜色":
                    if (!TextUtils.isEmpty(attributes.getString(key)))
                        _this.setBackgroundColor(attributes.getColor(key));
                    break;

                case "状态栏颜色":
                    // setStatusBarColor exists from API 21, and the window draws bar colours only
                    // while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set. activity must be non-null
                    // whenever this key or 导航栏颜色 has a value.
                    if (!TextUtils.isEmpty(attributes.getString(key)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(attributes.getColor(key));
                    }

                    break;
                case "导航栏颜色":
                    if (!TextUtils.isEmpty(attributes.getString(key)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = activity.getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setNavigationBarColor(attributes.getColor(key));
                    }
                    break;
                // A failed load clears the background, which also drops any colour set by 背景颜色,
                // because both share the view's single background.
                case "背景图片":
                    if (TextUtils.isEmpty(attributes.getString(key)))
                        break;
                    Bitmap bitmap = loadImage(attributes.getString(key), null);
                    if (bitmap != null)
                        _this.setBackground(new BitmapDrawable(bitmap));
                    else
                        _this.setBackground(null);
                    break;
            }
    }

    @Override
    public FrameLayout createView(Context context) {
        return new FrameLayout(context);
    }
}
