/*
 * Image widget that shows the picture named by its 图片 attribute in an ImageView, falling back to a
 * placeholder resource when the value is empty.
 */
package app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.xq.yichujifa.uidesign.R;

import v4.AttributeMap;

public class ImageWidget extends ViewWidget<ImageView> {
    public static final String IMAGE_TYPE = "图片";

    public ImageWidget() {

    }

    public ImageWidget(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        return super.defaultAttributes().merge(
                new AttributeMap()
                        .put("图片", "")
                        .put("高度", "-2")
                        .put("宽度", "-2")
        );
    }

    @Override
    public String getTypeName() {
        return IMAGE_TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();

        // Returns the view that was already created; it is not built here.
        ImageView _this = initView(null);
        AttributeMap attr = getAttributes();
        for (String key : attr.keys())
            switch (key) {
                case "图片":
                    // A non-empty value shows the bitmap from loadImage, but a null result leaves
                    // the previous image in place. An empty value, which is the default, shows the
                    // bundled ic_image placeholder.
                    if (!TextUtils.isEmpty(attr.getString(key))) {
                        Bitmap bitmap = loadImage(attr.getString(key), _this);
                        if (bitmap != null)
                            _this.setImageBitmap(bitmap);
                    } else
                        _this.setImageResource(R.mipmap.ic_image);
                    break;
            }
    }

    @Override
    public ImageView createView(Context ctx) {
        return new ImageView(ctx);
    }
}
