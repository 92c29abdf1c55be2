/*
 * Base for widgets backed by one Android View that is created lazily and then cached. Its apply
 * pass turns the shared attribute keys into layout size, position, background colour, elevation,
 * visibility, enabled state and alpha. It also binds 被点击 and 被长按 to scripts. When the widget is
 * tapped inside RunActivity, such a script is loaded, parsed and started asynchronously as a child
 * module of the running script context. Serialisation writes the defaults merged with the current
 * values under the type name.
 */
package app.ui.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.xq.yichujifa.uidesign.uidesign.v2.RunActivity;

import registry.FunctionRegistry;
import app.config.parser.ConfigLexer;
import app.script.Parser;
import intent.ConfigIntentBuilder;
import app.model.item.CodeBlock;
import app.model.item.ScriptContext;
import v4.AttributeMap;

public abstract class ViewWidget<T extends View> extends ComponentBase {

    /**
     * Cached view; it stays null until the first initView or getView call.
     */
    private T view;
    private Context context;

    public ViewWidget() {

    }

    public ViewWidget(AttributeMap attr) {
        super(attr);
    }

    /**
     * Does not supply a Context: if no view exists yet, createView receives null.
     */
    public T getView() {
        return initView(null);
    }

    /**
     * 获取视图，首次调用时创建
     */
    public T initView(Context ctx) {
        this.context = ctx;
        if (view == null)
            view = createView(ctx);
        return view;
    }

    public abstract T createView(Context context);

    // 以模块方式加载并运行属性中指定的脚本
    private void onClickAction(String key, View v) {
        // The script path is read from the attribute at click time, so edits made after apply
        // still take effect. Outside RunActivity, for example in a designer, clicks do nothing.
        // Any load or parse failure terminates the parent script context.
        if (!attributes.getString(key).isEmpty() && view.getContext() instanceof RunActivity) {
            ConfigIntentBuilder builder = ConfigIntentBuilder.from(((RunActivity) view.getContext()).getIntent());
            if (builder != null) {
                ScriptContext context = (ScriptContext) builder.get("context");
                try {
                    System.out.println("load attr.getString(key)");
                    String scriptContent = FunctionRegistry.getInstance().load(attributes.getString(key));
                    ScriptContext childContext = new Parser(context.getHost(), new ConfigLexer(scriptContent).tokenize()).parse();
                    childContext.setScriptPath(attributes.getString(key));
                    childContext.setParent(context);
                    childContext.getContext().type = CodeBlock.ScopeKind.Module;
                    childContext.startAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    context.terminate(e);
                }
            }
        }
    }

    private boolean onLongClickAction(String key, View v) {
        if (!attributes.getString(key).isEmpty() && view.getContext() instanceof RunActivity) {
            ConfigIntentBuilder builder = ConfigIntentBuilder.from(((RunActivity) view.getContext()).getIntent());
            if (builder != null) {
                ScriptContext context = (ScriptContext) builder.get("context");
                try {
                    String scriptContent = FunctionRegistry.getInstance().load(attributes.getString(key));
                    ScriptContext childContext = new Parser(context.getHost(), new ConfigLexer(scriptContent).tokenize()).parse();
                    childContext.setScriptPath(attributes.getString(key));
                    childContext.setParent(context);
                    childContext.getContext().type = CodeBlock.ScopeKind.Module;
                    childContext.startAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    context.terminate(e);
                }
            }
        }
        // Returning false leaves the long press unconsumed, so Android also delivers a click on
        // release, which runs any 被点击 script as well.
        return false;
    }

    @Override
    public AttributeMap defaultAttributes() {
        // Subclasses other than PageLayout merge these keys with their own. An empty 被点击 or 被长按
        // still installs a listener, which then does nothing when fired.
        return new AttributeMap()
                .put("名称","")
                .put("左边", "0dp")
                .put("顶边", "0dp")
                .put("宽度", "-2")
                .put("高度", "-2")
                .put("背景颜色", "")
                .put("Z轴", "0dp")
                .put("可视", "真")
                .put("可用", "真")
                .put("透明度", "1")
                .put("被点击", "")
                .put("被长按", "");
    }

    @Override
    public void applyAttributes() {
        T _this = getView();
        AttributeMap attr = getAttributes();
        // getLayoutParams() is null for a view that was never added to a parent, so this code
        // expects the view to be attached first. The params are changed in place and set back at
        // the end, so size changes request a new layout.
        ViewGroup.LayoutParams layoutParams = _this.getLayoutParams();
        for (String key : attr.keys())
            switch (key) {
                case "宽度":
                    layoutParams.width = parseSize(attr.getString(key));
                    break;
                case "高度":
                    layoutParams.height = parseSize(attr.getString(key));
                    break;
                case "背景颜色":
                    if (!TextUtils.isEmpty(attr.getString(key)))
                        view.setBackgroundColor(attr.getColor(key));
                    break;
                case "左边":
                    // Only a FrameLayout parent honours free X and Y placement; other parents
                    // position their children themselves, so the offsets are skipped there.
                    if (view.getParent() instanceof FrameLayout)
                        view.setX((float) parseSize(attr.getString(key)));
                    break;
                case "顶边":
                    if (view.getParent() instanceof FrameLayout)
                        view.setY((float) parseSize(attr.getString(key)));
                    break;
                case "Z轴":
                    // Elevation is available from API 21 onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        view.setElevation((float) parseSize(attr.getString(key)));
                    break;
                case "可视":
                    // Uses GONE rather than INVISIBLE, so a hidden view also gives up its layout
                    // space.
                    view.setVisibility(attr.getBoolean(key) ? View.VISIBLE : View.GONE);
                    break;
                case "可用":
                    view.setEnabled(attr.getBoolean(key));
                    break;
                case "透明度":
                    view.setAlpha(attr.getFloat(key));
                    break;
                case "被点击":
                    // AdapterView throws if setOnClickListener is called on it, so list-style
                    // views get no click script.
                    if (!(view instanceof AdapterView)) {
                        view.setOnClickListener(v->onClickAction(key, v));
                    }
                    break;
                case "被长按":
                    view.setOnLongClickListener(v->onLongClickAction(key, v));
                    break;
            }

        view.setLayoutParams(layoutParams);
    }

    /**
     * Uses the cached view directly, so the view must already exist.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        view.setOnTouchListener(listener);
    }

    @Override
    public JSONObject toJson() {
        AttributeMap attr = getAttributes();
        // Builds from a fresh defaults map with the current attributes folded in through
        // mergeFrom, then serialises the result under getTypeName.
        return defaultAttributes().mergeFrom(attr).toJson(getTypeName());
    }
}
