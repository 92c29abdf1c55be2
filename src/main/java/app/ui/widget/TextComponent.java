/*
 * Text label component over an AppCompatTextView: applyAttributes walks the attribute keys and
 * sets text, size, colour and gravity, while "加载超文本" only decides whether "标题" is parsed as HTML.
 */
package app.ui.widget;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import v4.AttributeMap;

public class TextComponent extends ViewWidget<AppCompatTextView> {

    public static final String typeName = "文本";

    public TextComponent() {
    }

    public TextComponent(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        AttributeMap attrs = new AttributeMap();
        attrs.put("标题", "标签");
        attrs.put("字体颜色", "#000000");
        attrs.put("字体大小", "14");
        attrs.put("对齐方式", "0");
        attrs.put("加载超文本", "假");
        attrs.put("宽度", "-2");
        return super.defaultAttributes().merge(attrs);
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    public void applyAttributes() {
        super.applyAttributes();
        TextView textView = this.getView();

        AttributeMap attributeMap = this.getAttributes();
        for (String name : attributeMap.keys()) {
            switch (name) {
                case "标题": {
                    // The HTML flag is read here rather than in its own case, so the result does
                    // not depend on whether "加载超文本" comes before or after "标题" in key order.
                    boolean loadHtml = attributeMap.getBoolean("加载超文本");
                    String text = attributeMap.getString(name);
                    CharSequence content;
                    if (loadHtml) {
                        // Markup such as "<b>hi</b>" becomes styled text instead of showing the
                        // tags literally.
                        content = Html.fromHtml(text);
                    } else {
                        content = text;
                    }
                    textView.setText(content);
                    break;
                }
                case "加载超文本": {
                    // Handled inside the "标题" case; listed only so the key is recognised and
                    // skipped.
                    break;
                }
                case "字体大小": {
                    // setTextSize(float) treats the number as scaled pixels, so the default "14"
                    // means 14sp.
                    textView.setTextSize(attributeMap.getFloat(name));
                    break;
                }
                case "字体颜色": {
                    textView.setTextColor(attributeMap.getColor(name));
                    break;
                }
                case "对齐方式": {
                    // setGravity receives the int that getGravity derives from the stored
                    // alignment string, default "0".
                    textView.setGravity(attributeMap.getGravity(name));
                    break;
                }
            }
        }
    }

    public AppCompatTextView createView(Context context) {
        AppCompatTextView textView = new AppCompatTextView(context);
        return textView;
    }
}
