/*
 * Builds the script-callable UI functions and registers them with FunctionRegistry, both
 * individually and as the "UI" module. register fills one OrderedMap through the register helpers,
 * each adding anonymous NativeFunction objects under an English and a Chinese name, then registers
 * every map entry and the map itself. Windows and widgets pass between script functions wrapped in
 * AppInfoValue. Work that touches views is sent to the UI thread; createView and destroyView then
 * wait until that work calls cancel, while the other functions return without waiting.
 */
package accessibility.script;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.model.item.FunctionNode;
import app.model.item.Node;
import app.model.item.NativeFunction;
import app.model.item.OrderedMap;
import app.model.item.Reflector;
import app.model.item.ScriptContext;
import app.ui.widget.ComponentBase;
import app.ui.widget.ContainerWidget;
import app.ui.widget.ViewWidget;
import app.ui.widget.WebViewNode;

import com.xq.yichujifa.uidesign.uidesign.v2.LayoutTreeBuilder;
import com.xq.yichujifa.uidesign.uidesign.v2.RunActivity;
import com.evlanor.yichujifa.pro.script.ScriptManager;

import registry.FunctionRegistry;

import errors.ScriptException2;

import runtime.WindowTracker;

import value.AppInfoValue;
import value.NullValue;
import value.StringValue;
import values.VoidValue;

public class UiModule {
    /**
     * Name under which register files the whole function map through registerModule.
     */
    public static String getModuleName(){
        return "UI";
    }

    /**
     * A fresh map is built on every call, so each call creates new function objects for all names.
     */
    public static void register(Context context, FunctionRegistry registry) {
        OrderedMap map = new OrderedMap();
        // 原生函数
        registerStartActivity(map);
        registerWindowFunctions(map);
        registerEventFunctions(map);
        registerLongClickFunctions(map);
        registerViewFunctions(map);
        // The cast holds because every value the helpers put into the map is a NativeFunction;
        // each key the map holds is registered with the object it maps to.
        for (String funName : map.getKeys()) {
            NativeFunction fun = (NativeFunction) map.get(funName);
            registry.registerFunction(fun, funName);
        }
        registry.registerModule(map, getModuleName(), "界面");
    }

    /**
     * 获取窗内组件
     */
    private static void registerViewFunctions(OrderedMap map) {
        // findView(<窗口对象>, <组件名>) => <组件对象> 根据名字搜索组件，失败返回空。
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                // A wrapped null window returns NullValue without failing, while a non-null value
                // that is not a window fails.
                checkArgType(args[0], AppInfoValue.class);
                String viewName = getStringArg(1);

                AppInfoValue a = (AppInfoValue) args[0];
                if (a.getValue() != null) {
                    // Exact class comparison, so a subclass of RunActivity takes the fail branch.
                    if (((AppInfoValue) args[0]).getValueClass() == RunActivity.class) {
                        RunActivity activity = (RunActivity) a.getValue();
                        // The findNode result is wrapped without a null check.
                        ComponentBase component = activity.findNode(viewName);
                        return new AppInfoValue(component);
                    } else {
                        fail("参数一必须是窗口变量");
                        return NullValue.INSTANCE;
                    }
                } else {
                    return NullValue.INSTANCE;
                }
            }
        }, "findView", "寻找组件");
        // createView(<父组件对象>, <布局代码>) => <新创建的组件对象>
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                // Argument 0 is the layout code and argument 1 the target window or container.
                checkArgType(args[0], StringValue.class);
                checkArgType(args[1], AppInfoValue.class);
                String script = getStringArg(0);
                AppInfoValue a = (AppInfoValue) args[1];
                Object target = a.getValue();
                if (target instanceof RunActivity) {
                    // The control tree is built on the calling script thread; only attaching it to
                    // the window runs on the UI thread.
                    ComponentBase ret = LayoutTreeBuilder.createControl(script);
                    ((RunActivity) target).runOnUiThread(() -> attachToActivity(target, ret));
                    // Waits for the UI-thread attach, which ends with cancel, so the returned
                    // component is already part of the window.
                    waitFor(context);
                    return new AppInfoValue(ret);
                } else if (target instanceof ContainerWidget) {
                    ComponentBase ret = LayoutTreeBuilder.createControl(script);
                    // 容器组件所在的窗口
                    Activity activity = (Activity) ((ContainerWidget) target).getView().getContext();
                    activity.runOnUiThread(() -> {attachToContainer(target, ret);});
                    waitFor(context);
                    return new AppInfoValue(ret);
                } else {
                    fail("参数二必须是窗口或者容器组件");
                    return NullValue.INSTANCE;
                }
            }

            // Runs on the UI thread; adds the control under the window's root node, passing the
            // activity as the context for building its view, then cancel releases the waiting
            // evaluate.
            private void attachToActivity(Object target, ComponentBase ret) {
                RunActivity targetActivity = (RunActivity) target;
                (targetActivity).getRootNode().addChild(targetActivity, ret);
                cancel();
            }

            // Runs on the UI thread; adds the control to the container using the container view's
            // context, then calls cancel.
            private void attachToContainer(Object target, ComponentBase ret) {
                ContainerWidget targetContainer = (ContainerWidget) target;
                (targetContainer).addChild(targetContainer.getView().getContext(), ret);
                cancel();
            }
        }, "createView", "创建组件");
        // destroyView(<组件对象>) 删除并销毁组件
        map.putAllSame(new NativeFunction() {
            // Only ViewWidget targets are removed; any other value, including a wrapped null,
            // returns VoidValue without an error and without waiting.
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgType(args[0], AppInfoValue.class);
                AppInfoValue a = (AppInfoValue) args[0];
                Object target = a.getValue();
                if (target instanceof ViewWidget) {
                    // The widget's view context is cast to RunActivity to reach its root node and
                    // UI thread.
                    RunActivity activity = (RunActivity) ((ViewWidget) target).getView().getContext();
                    activity.runOnUiThread(() -> detachFromActivity(activity, target));
                    waitFor(context);
                }
                return VoidValue.INSTANCE;
            }

            // Removes the widget from the window's root node on the UI thread, then cancel lets
            // evaluate return.
            private void detachFromActivity(RunActivity activity, Object target) {
                activity.getRootNode().removeChild((ComponentBase) target);
                cancel();
            }
        }, "destroyView", "销毁组件");
        // setViewAttribute(<组件对象>, <属性名>, <属性值>) 设置组件属性。
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgType(args[0], AppInfoValue.class);
                AppInfoValue a = (AppInfoValue) args[0];
                Object target = a.getValue();
                // Targets that are not ViewWidget are ignored without an error.
                if (target instanceof ViewWidget) {
                    ViewWidget view = (ViewWidget) target;
                    RunActivity activity =  (RunActivity) view.getView().getContext();
                    // The attribute map is changed on the script thread at once; only
                    // applyAttributes, which touches the view, is posted to the UI thread, and
                    // evaluate does not wait for it.
                    view.getAttributes().set(getStringArg(1), getStringArg(2));
                    // setViewAttribute 时立即更新已经显示的组件属性
                    activity.runOnUiThread(view::applyAttributes);
                }
                return VoidValue.INSTANCE;
            }
        }, "置组件属性", "setViewAttribute");
        // getViewAttribute(<组件对象>, <属性名>) => <属性值> 获取当前属性。
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgType(args[0], AppInfoValue.class);
                AppInfoValue a = (AppInfoValue) args[0];
                Object target = a.getValue();
                if (target instanceof ViewWidget) {
                    // Reads only the attribute map, with no UI-thread step; a target that is not a
                    // ViewWidget gives VoidValue rather than an error.
                    String value =  ((ViewWidget) target).getAttributes().get(getStringArg(1));
                    return StringValue.of(value);
                }
                return VoidValue.INSTANCE;
            }
        }, "取组件属性", "getViewAttribute");
    }

    /**
     * 搞窗口
     */
    private static void registerWindowFunctions(OrderedMap map) {
        // finishActivity(<窗口对象>) 关闭窗口
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 1);
                checkArgType(args[0], AppInfoValue.class);
                AppInfoValue a = (AppInfoValue) args[0];
                // Exact class match; any other value is ignored. Closing goes through this
                // context's WindowTracker, the same tracker the startActivity callback adds
                // windows to.
                if (a.getValueClass() == RunActivity.class) {
                    Object target = a.getValue();
                    WindowTracker.of(context).finish((RunActivity) target);
                }
                return VoidValue.INSTANCE;
            }
        }, "finishActivity", "结束窗口");
    }

    /**
     * 注册UI事件
     */
    private static void registerEventFunctions(OrderedMap map) {
        // onClick(<组件对象>, <回调函数>) 添加组件单击事件，在界面线程中中执行回调
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 2);
                checkArgType(args[0], AppInfoValue.class);
                checkArgType(args[1], FunctionNode.class);
                AppInfoValue object = (AppInfoValue) args[0];
                // A wrapped null fails before the class test is reached.
                if (object.getValue() == null) {
                    fail("组件为空");
                    return VoidValue.INSTANCE;
                }
                if (ViewWidget.class.isAssignableFrom(((AppInfoValue) args[0]).getValueClass())) {
                    ViewWidget view = (ViewWidget) object.getValue();
                    // setOnClickListener replaces any earlier click listener on this view; Android
                    // delivers clicks on the UI thread, and the clicked View is passed to the
                    // script function.
                    view.getView().setOnClickListener(v -> {
                        invokeClickCallback(context, args, v);
                    });
                } else {
                    fail("参数一必须是组件变量，传入的是" + ((AppInfoValue) args[0]).getValueClass());
                }
                return VoidValue.INSTANCE;
            }

            // args is captured from the onClick call, so args[1] is the script function given
            // there; the View is wrapped by Reflector.wrapAll before the call.
            private static void invokeClickCallback(ScriptContext context, Node[] args, View v) {
                ScriptManager.getInstance().callContextFunction(context, (FunctionNode) args[1], Reflector.wrapAll(v));
            }
        }, "onClick", "监听被单击");
        // WebViewOpenHtml(<WebView控件对象>, <源代码>) 打开HTML源代码
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 2);
                checkArgType(args[0], AppInfoValue.class);
                checkArgType(args[1], StringValue.class);
                AppInfoValue object = (AppInfoValue) args[0];
                if (object.getValue() == null) {
                    fail("组件为空");
                    return VoidValue.INSTANCE;
                }
                if (WebViewNode.class.isAssignableFrom(((AppInfoValue) args[0]).getValueClass())) {
                    WebViewNode webViewNode = (WebViewNode) object.getValue();
                    // post queues the load on the view's thread; evaluate returns before the page
                    // starts loading.
                    webViewNode.getView().post(() -> loadHtmlContent(webViewNode));
                } else {
                    fail("参数一必须是浏览器组件变量，传入的是" + ((AppInfoValue) args[0]).getValueClass());
                }
                return VoidValue.INSTANCE;
            }

            private void loadHtmlContent(WebViewNode webViewNode) {
                // The HTML string is fetched inside the posted task, so the read happens on the UI
                // thread after evaluate has returned.
                String html = getStringArg(1);
                // The source is loaded as text/html with a utf-8 encoding label.
                webViewNode.getView().loadData(html, "text/html", "utf-8");
            }
        }, "浏览器显示代码", "WebViewOpenHtml");
        // webViewOpenUrl(<WebView控件对象>, <网址>) 打开网址
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 2);
                checkArgType(args[0], AppInfoValue.class);
                checkArgType(args[1], StringValue.class);
                AppInfoValue object = (AppInfoValue) args[0];
                if (object.getValue() == null) {
                    fail("组件为空");
                    return VoidValue.INSTANCE;
                }
                if (WebViewNode.class.isAssignableFrom(((AppInfoValue) args[0]).getValueClass())) {
                    WebViewNode webViewNode = (WebViewNode) object.getValue();
                    // Like the HTML variant, the URL load is queued and evaluate does not wait for
                    // it.
                    webViewNode.getView().post(() -> openUrl(webViewNode));
                } else {
                    fail("参数一必须是浏览器组件变量，传入的是" + ((AppInfoValue) args[0]).getValueClass());
                }
                return VoidValue.INSTANCE;
            }

            private void openUrl(WebViewNode webViewNode) {
                webViewNode.getView().loadUrl(getStringArg(1));
            }
        }, "浏览器跳转", "webViewOpenUrl");
        // onWebViewMessage(<WebView控件对象>, <回调函数>)
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 2);
                checkArgType(args[0], AppInfoValue.class);
                checkArgType(args[1], FunctionNode.class);
                AppInfoValue object = (AppInfoValue) args[0];
                if (object.getValue() == null) {
                    fail("组件为空");
                    return VoidValue.INSTANCE;
                }
                if (WebViewNode.class.isAssignableFrom(((AppInfoValue) args[0]).getValueClass())) {
                    WebViewNode webViewNode = (WebViewNode) object.getValue();
                    // Each message string from the page calls args[1], the script function, with
                    // the string wrapped by Reflector.
                    webViewNode.getView().setJsMessage(s -> {
                        invokeMessageCallback(context, args, s);
                    });
                } else {
                    fail("参数一必须是浏览器组件变量，传入的是" + ((AppInfoValue) args[0]).getValueClass());
                }
                return VoidValue.INSTANCE;
            }

            private static void invokeMessageCallback(ScriptContext context, Node[] args, String s) {
                ScriptManager.getInstance().callContextFunction(context, (FunctionNode) args[1], Reflector.wrapAll(s));
            }
        }, "监听浏览器消息", "onWebViewMessage");
    }

    /**
     * 注册更多UI事件
     */
    private static void registerLongClickFunctions(OrderedMap map) {
        // onLongClick(<组件对象>, <回调函数>) 添加组件长按事件，在界面线程中执行回调。
        map.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext context, Node[] args) throws ScriptException2, Exception {
                checkArgCount(args, 2);
                checkArgType(args[0], AppInfoValue.class);
                checkArgType(args[1], FunctionNode.class);
                // Only the class test decides; a subclass of ViewWidget is accepted.
                if (ViewWidget.class.isAssignableFrom(((AppInfoValue) args[0]).getValueClass())) {
                    ViewWidget view = (ViewWidget) ((AppInfoValue) args[0]).getValue();
                    view.getView().setOnLongClickListener(v -> invokeLongClickCallback(context, args, v));
                } else {
                    fail("参数一必须是组件变量，传入的是" + ((AppInfoValue) args[0]).getValueClass());
                }
                return VoidValue.INSTANCE;
            }

            private static boolean invokeLongClickCallback(ScriptContext context, Node[] args, View v) {
                ScriptManager.getInstance().callContextFunction(context, (FunctionNode) args[1], Reflector.wrapAll(v));
                // Returning true marks the long press as consumed, so Android does not also fire a
                // click for the same press.
                return true;
            }
        }, "onLongClick", "监听被长按");
    }

    /**
     * 界面
     */
    private static void registerStartActivity(OrderedMap map) {
        // startActivity(<布局代码或布局名>) => <窗口对象> 打开窗口，等窗口创建后返回窗口对象
        map.putAllSame(new StartActivityFunction(), "startActivity", "打开窗口");
    }

}
