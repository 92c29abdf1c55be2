/*
 * A browser component backed by UIWebView, which receives the component's attribute map when it is
 * created; by default it fills its parent in both directions, with an empty 链接 and 启用js set to 真.
 */
package app.ui.widget;

import android.content.Context;
import android.text.TextUtils;

import com.xq.yichujifa.uidesign.uidesign.project.inflater.widget.UIWebView;

import v4.AttributeMap;

/** A browser in a window; a script loads pages into it and hears what its pages send. */
public class WebViewNode extends ViewWidget<UIWebView> {
    public static final String TYPE = "浏览器";

    public WebViewNode() {
    }

    public WebViewNode(AttributeMap attributes) {
        super(attributes);
    }

    @Override
    public AttributeMap defaultAttributes() {
        return super.defaultAttributes().merge(new AttributeMap()
                .put("链接", "")
                .put("启用js", "真")
                .put("宽度", "-1")
                .put("高度", "-1"));
    }

    @Override
    public String getTypeName() {
        return TYPE;
    }

    @Override
    public void applyAttributes() {
        super.applyAttributes();
        UIWebView web = initView(null);
        String url = getAttributes().getString("链接");
        // An empty 链接 loads nothing, and a 链接 equal to what web.getUrl() reports isn't reloaded,
        // so applying the attributes again leaves the current page alone.
        if (!TextUtils.isEmpty(url) && !url.equals(web.getUrl())) {
            web.loadUrl(url);
        }
    }

    @Override
    public UIWebView createView(Context context) {
        return new UIWebView(context, getAttributes());
    }
}
