/*
 * Registers script functions for network and web access: an ajax request configured by a map, JSON
 * parsing, opening a URL, showing a page in a floating window, ping, and httpRequest, which takes
 * positional arguments and is built on OkHttp. registerWebFunctions is the entry point and calls
 * the two private registration helpers before registering the rest. Each function is an anonymous
 * NativeFunction that returns script Nodes; ajax also passes its result map to an optional success
 * or error script callback. Every ajax option accepts an English key or a Chinese alias, and when
 * both are present the English key wins.
 */
package accessibility.script;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calvevan.codeutils.util.HttpUtils;
import com.calvevan.codeutils.util.PermissionUtils;
import com.calvevan.codeutils.util.ThreadUtils;
import com.calvevan.codeutils.util.Utils;

import app.popup.BasePopup;
import app.popup.WebDialog;

import app.ui.animation.IntentUtils;
import app.ui.animation.OverlayPermission;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import errors.ScriptException2;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.model.item.CallNode;
import app.model.item.FunctionNode;
import app.model.item.Node;
import app.model.item.NativeFunction;
import app.model.item.OrderedMap;
import app.model.item.ScriptContext;

import value.AppInfoValue;
import value.BooleanValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;
import values.VoidValue;

import app.utils.JsonConverter;

import registry.FunctionRegistry;
import app.console.LogConsole;

/**
 * 网页相关函数
 */
public class WebFunctions {
    /**
     * Registers ajax, also named httpGet, which takes a single map argument that describes the
     * whole request.
     */
    private static void registerAjax(FunctionRegistry registry) {
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) {
                checkArgCount(arguments, 1);
                Map<String, Node> paramMap = getMapArg(0);
                HttpUtils.RequestBuilder builder = new HttpUtils.RequestBuilder();

                // Every ajax request carries X-Requested-With: XMLHttpRequest; this is set before
                // any user headers are added.
                builder.init().header("X-Requested-With", "XMLHttpRequest");

                // A url or 请求地址 entry is required; without one a ScriptException2 ends the call
                // before any request is made.
                if(paramMap.containsKey("url") || paramMap.containsKey("请求地址"))
                    builder.url(toStringValue(paramMap.containsKey("url")?paramMap.get("url"):paramMap.get("请求地址")));
                else
                    throw new ScriptException2("发起ajax请求，必须要有请求地址！");

                // The request method comes from type or 请求方式, and a missing entry also raises
                // ScriptException2.
                if(paramMap.containsKey("type") || paramMap.containsKey("请求方式"))
                    builder.method(toStringValue(paramMap.containsKey("type")?paramMap.get("type"):paramMap.get("请求方式")));
                else
                    throw new ScriptException2("发起ajax请求，必须要有请求地址！");

                //定义请求延时
                if(paramMap.containsKey("timeout") || paramMap.containsKey("超时"))
                    builder.timeout((int)toLong(paramMap.containsKey("timeout")?paramMap.get("timeout"):paramMap.get("超时")));

                //定义请求是否支持重定向
                if(paramMap.containsKey("allowRedirects") || paramMap.containsKey("允许重定向"))
                    builder.followRedirects(toBoolean(paramMap.containsKey("allowRedirects")?paramMap.get("allowRedirects"):paramMap.get("允许重定向")));
                //定义头部
                if(paramMap.containsKey("header") || paramMap.containsKey("请求头")){
                    // Header values that are StringValue use their raw text, and any other node
                    // uses toString.
                    HashMap<String, Node> headerMap = toMap(paramMap.containsKey("header")?paramMap.get("header"):paramMap.get("请求头"));
                    for(String key : headerMap.keySet()){
                        Node value = headerMap.get(key);
                        builder.header(key, value instanceof StringValue
                                ? ((StringValue)value).getValue() : value.toString());
                    }
                }
                //定义请求内容类型
                if(paramMap.containsKey("content-type") || paramMap.containsKey("内容编码类型"))
                    builder.header("Content-Type",toStringValue(paramMap.containsKey("content-type")?paramMap.get("content-type"):paramMap.get("内容编码类型")));

                //定义请求内容 只针对post
                if(paramMap.containsKey("data") || paramMap.containsKey("内容")){
                    // A body is only attached when the builder's method equals POST; for every
                    // other method the data entry is ignored.
                    if(builder.getMethod().equals("POST")){
                        Node contentValue = paramMap.containsKey("data") ? paramMap.get("data") : paramMap.get("内容");
                        // A string body is sent unchanged. A map body is encoded according to the
                        // Content-Type header, which comes from the content-type option set just
                        // above.
                        if (contentValue instanceof StringValue) {
                            String value = toStringValue(contentValue);
                            builder.body(value);
                        } else if(contentValue instanceof OrderedMap) {
                            // Form encoding joins entries as key=value separated by &, with only
                            // the values URL-encoded. For example, {a:'x y', b:'1&2'} becomes
                            // a=x+y&b=1%262.
                            if(builder.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded")){
                                String acc = new String();
                                OrderedMap contentMap = (OrderedMap) contentValue;
                                for(String key : contentMap.getKeys()){
                                    Node value = contentMap.get(key);
                                    if(!acc.isEmpty())
                                        acc += "&";
                                    acc += key + "=" + URLEncoder.encode(value instanceof StringValue
                                            ? ((StringValue)value).getValue() : value.toString());
                                }
                                builder.body(acc);
                            }else if(builder.getHeader("Content-Type").startsWith("application/json")){
                                // For a JSON content type, fastjson serializes the map's
                                // underlying HashMap into the body.
                                String value = JSON.toJSONString(((OrderedMap) contentValue).getMap());
                                builder.body(value);
                            }
                        } else {
                            // 其他类型，转换为字符串
                            String value = contentValue.toString();
                            // Any other node type is sent as its toString text.
                            builder.body(value);
                        }
                    }
                }
                //发起请求
                HttpUtils.HttpResult response = builder.execute();

                //准备返回值
                OrderedMap result = new OrderedMap();
                // The result map holds header, code, message and data, and the response body is
                // read fully into the data string here.
                result.put("header", new AppInfoValue(response.headers()));
                result.put("code", new NumberParam(response.code));
                result.put("message", new StringValue(response.message));
                result.put("data", new StringValue(response.body().string()));

                //记录输出日志
                LogConsole console = LogConsole.getConsole(ctx);
                // The whole result map is logged to the script's console before any callback runs.
                console.info(result);

                //响应请求相应的回调
                if(response.code == 200){
                    // Only status 200 counts as success. Every other code, such as 201 or 404,
                    // goes to the error callback if one was given.
                    if(paramMap.containsKey("success") || paramMap.containsKey("请求成功")){
                        FunctionNode function = toFunction(paramMap.containsKey("success")?paramMap.get("success"):paramMap.get("请求成功"));
                        // The callback runs by building a CallNode named after the function, with
                        // the result map as its only argument, and passing it to ctx.invokeCall.
                        CallNode call = new CallNode(function.name);
                        call.addChild(result);
                        ctx.invokeCall(call,function);
                    }

                }else{
                    if(paramMap.containsKey("error") || paramMap.containsKey("请求出错")){
                        FunctionNode function = toFunction(paramMap.containsKey("error")?paramMap.get("error"):paramMap.get("请求出错"));
                        CallNode call = new CallNode(function.name);
                        call.addChild(result);
                        ctx.invokeCall(call,function);
                    }

                }
                // The result map is returned whether or not a callback ran.
                return result;
            }
        }, "ajax","httpGet");
    }

    private static void registerParseJson(FunctionRegistry registry) {
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // After trimming, text that starts with [ is parsed as a JSON array and anything
                // else as a JSON object; JsonConverter then turns the parsed value into script
                // nodes.
                String txt = getStringArg(0).trim();
                if(txt.startsWith("[")) {
                    JSONArray jsonArray = JSON.parseArray(txt);
                    return JsonConverter.convertJsonArray(jsonArray);
                }
                else {
                    JSONObject jsonObject = JSON.parseObject(txt);
                    return JsonConverter.convertJsonObject(jsonObject);
                }
            }
        }, "parseJSON","解析JSON");
    }



    /**
     * Registers ajax and parseJSON first through their helpers, then openUrl, showWeb, ping and
     * httpRequest.
     */
    public static void registerWebFunctions(Context context, FunctionRegistry registry) {
        registerAjax(registry);
        registerParseJson(registry);
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) {
                // Starts the intent that IntentUtils builds for the first argument, using the
                // application context.
                Utils.getApp().startActivity(IntentUtils.createOpenUrlIntent(getStringArg(0)));
                return VoidValue.INSTANCE;
            }
        }, "openUrl", "打开链接");

        // showWeb keeps the script waiting while the page window is open: evaluate posts the
        // dialog to the UI thread and then calls waitFor(ctx), and the dialog's dismiss listener
        // calls cancel() to end that wait.
        registry.register(new NativeFunction() {
            //网页窗口关闭时调用
            private void closeFloatingPage(){
                cancel();
            }
            //显示网页窗口
            private void showFloatingPage(){
                // The first argument is read as the page address when the dialog is built on the
                // UI thread.
                BasePopup floatingPage = new WebDialog(Utils.getApp(), getStringArg(0));
                floatingPage.setDismissListener(() -> closeFloatingPage());
                floatingPage.show();
            }


            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) {
                //检测悬浮窗权限
                if(!OverlayPermission.isGranted(Utils.getApp())){
                    //打开悬浮窗权限设置
                    PermissionUtils.openPermissionSettings(Utils.getApp());
                    // Without overlay permission, the settings page is opened and the call fails
                    // with a script error, so no window is shown and the script does not wait.
                    throw new ScriptException2("没有悬浮窗权限");
                }else{
                    //在主线程显示网页窗口
                    ThreadUtils.runOnUiThread(() -> showFloatingPage());
                }
                // Returns only after the wait ends; without this call the function would return as
                // soon as the dialog was posted to the UI thread.
                waitFor(ctx);
                return VoidValue.INSTANCE;
            }
        }, "showWeb", "显示网页");

        registry.register(new NativeFunction() {

            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) {
                try {
                    Runtime run = Runtime.getRuntime();
                    // Runs the system ping with one packet (-c 1) and a 5 second deadline (-w 5),
                    // with the host as its own array element; waitFor blocks until the process
                    // exits.
                    Process process = run.exec(new String[]{"ping", "-c", "1", "-w", "5", getStringArg(0)});
                    int status = process.waitFor();
                    // Exit status 0 counts as reachable. Any other status, or any exception while
                    // starting or waiting, gives false.
                    if(status==0){
                        return BooleanValue.TRUE;
                    }else{
                        return BooleanValue.FALSE;
                    }

                } catch (Exception e) {
                }

                return BooleanValue.FALSE;
            }
        }, "ping", "主机是否连通");

        // 访问网页
        registry.register(new NativeFunction() {
            /**JSON对象格式化*/
            public String stringifyJson(Node node) {
                // Null or NullValue gives an empty body; any other node is cast to OrderedMap and
                // its toString text is used as the JSON body.
                if(node == null || node == NullValue.INSTANCE)
                    return "";
                OrderedMap orderedMap = (OrderedMap) node;
                return orderedMap.toString();
            }

            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments)
                    throws ScriptException2, Exception {
                // Expects six positional arguments: the url, the method (0 for GET, anything else
                // for POST), the data format, the data, a header map or NullValue, and the result
                // mode.
                checkArgCount(arguments, 6);
                String url = getStringArg(0);
                int type = (int) getLongArg(1);

                // A new client is built for each call, with 5 second limits on the whole call and
                // on connect, read and write, and redirects are followed.
                OkHttpClient client = new OkHttpClient.Builder()
                        .callTimeout(5, TimeUnit.SECONDS)
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .followRedirects(true)
                        .build();
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                //增加post数据
                if (type == 0){
                    builder.get();
                }else{
                    // Format 0 posts the fourth argument as form text unchanged, 1 posts a map as
                    // JSON, and 2 encodes a map as a form. Any other format adds no body, so the
                    // builder keeps OkHttp's default GET.
                    int dataFormat = (int) getLongArg(2);
                    String contentType;
                    String content;
                    if (dataFormat == 0) {////x-www-form-urlencoded
                        contentType = "application/x-www-form-urlencoded";
                        content = getStringArg(3);
                        builder.post(RequestBody.create(content, MediaType.parse(contentType)));
                    } else if (dataFormat == 1) {//json
                        contentType = "application/json";
                        content = stringifyJson(arguments[3]);
                        builder.post(RequestBody.create(content, MediaType.parse(contentType)));
                    } else if (dataFormat == 2) {//键值对表单
                        contentType = "application/x-www-form-urlencoded";
                        content = buildQueryString(arguments[3]);
                        builder.post(RequestBody.create(content, MediaType.parse(contentType)));
                    }
                }

                // Headers are added only when the fifth argument is not NullValue, and each value
                // uses its toString text.
                if(arguments[4] != NullValue.INSTANCE){
                    HashMap<String, Node> map = ((OrderedMap) arguments[4]).getMap();
                    for (String key : map.keySet()) {
                        builder.header(key, map.get(key).toString());
                    }
                }
                Response response;
                // Any exception during the call, such as hitting the 5 second limit, is logged to
                // the script console, and an empty string is returned instead of a script error.
                try {
                    response = client.newCall(builder.build()).execute();
                } catch (Exception e) {
                    LogConsole console = LogConsole.getConsole(ctx);
                    console.info(e.toString());
                    return StringValue.of("");
                }

                //返回完整结果
                if ((int) getLongArg(5) == 0){
                    // Result mode 0 returns only the body text. Any other mode returns a map of
                    // header, code, message and data, where header maps each header name to its
                    // list of values from toMultimap.
                    return StringValue.of(response.body().string());
                }else{
                    OrderedMap result = new OrderedMap();
                    result.put("header", OrderedMap.fromMap(response.headers().toMultimap()));
                    result.put("code", new NumberParam(response.code()));
                    result.put("message", new StringValue(response.message()));
                    result.put("data", new StringValue(response.body().string()));
                    return  result;
                }

            }

            // 访问网页 构建查询字符串
            public String buildQueryString(Node node) {
                // Joins entries as key=value separated by &, URL-encoding only the values; for
                // example, {q:'a b'} gives q=a+b. Entries follow the HashMap's key order, which
                // need not match the order the script used.
                if(node == null || node == NullValue.INSTANCE)
                    return "";
                StringBuilder sb = new StringBuilder();
                OrderedMap map = (OrderedMap) node;
                HashMap<String, Node> _map = map.getMap();
                for (String key : _map.keySet()) {
                    if (sb.length() != 0)
                        sb.append("&");
                    sb.append(key).append("=").append(URLEncoder.encode(_map.get(key).toString()));
                }
                return sb.toString();
            }

        }, "访问网页", "httpRequest");
    }

}
