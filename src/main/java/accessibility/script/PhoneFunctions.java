/*
 * Registers the phone-related functions that scripts can call: a Phone module with the flashlight
 * switches, plus top-level functions for the clipboard, notification listening, screen size,
 * screen capture and pixel colour, launching intents, input-method control and battery level.
 * registerPhoneFunctions has to run against a FunctionRegistry before scripts can use these names.
 * Each function is an anonymous NativeFunction whose evaluate reads its arguments through the
 * inherited helpers and returns a script value Node. The two capture functions read a
 * ScreenCapture object from the script context under the variable name captruer, so that variable
 * has to exist before either is called.
 */
package accessibility.script;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.view.inputmethod.EditorInfo;

import com.calvevan.codeutils.util.HttpUtils;
import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.service.notification.NotificationListenerService;

import app.ui.animation.RunPrecheck;
import app.ui.animation.ScreenUtils;
import app.ui.animation.UnicodeUtils;
import app.ui.animation.BitmapUtils;
import app.ui.animation.MathUtils;

import java.io.File;

import errors.ScriptException2;

import capture.ScreenCapture;

import app.model.item.FunctionNode;
import app.model.item.Node;
import app.model.item.NativeFunction;
import app.model.item.OrderedMap;
import app.model.item.ScriptContext;

import value.BooleanValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;
import values.VoidValue;

import events.ScriptEventHub;
import events.ScriptFunction;

import app.utils.InputMethodUtils;

import registry.FunctionRegistry;
import settings.AppSettings;

/**
 * 手机相关函数
 */
public class PhoneFunctions {

    /**
     * Returns the fixed Chinese label used for this group of functions.
     */
    public static String getPhoneLabel() {
        return "手机";
    }

    /**
     * Builds and registers each function in this file; every function is registered under an
     * English name and a Chinese alias, listed in either order depending on the call.
     */
    public static void registerPhoneFunctions(Context context, FunctionRegistry registry) {

        // The flashlight functions are collected in this map and exposed together as a module
        // named Phone or 手机, instead of being registered one by one.
        OrderedMap module = new OrderedMap();
        module.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Switching the torch is handed to RunPrecheck; the function takes no arguments
                // and returns VoidValue.
                RunPrecheck.openFlashlight();

                return VoidValue.INSTANCE;
            }
        }, "openFlash", "打开手电筒");
        module.putAllSame(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                RunPrecheck.closeFlashlight();

                return VoidValue.INSTANCE;
            }
        }, "closeFlash", "关闭手电筒");
        // The module is registered only after both entries are added, so it is complete when
        // scripts first see it.
        registry.registerModule(module, "Phone", "手机");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The clipboard service is looked up through the application context returned by
                // Utils.getApp().
                ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);//剪贴板管理器类
                // The first script argument becomes a plain-text clip with an empty label, and
                // setting it replaces the current primary clip.
                ClipData clip = ClipData.newPlainText("", getStringArg(0));
                clipboard.setPrimaryClip(clip);
                return VoidValue.INSTANCE;
            }
        }, "置剪贴板内容", "setClipBoard");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                ClipboardManager cbm = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);//剪贴板管理器类
                ClipData cd = cbm.getPrimaryClip();
                // When there is no primary clip, or the clip has zero items, an empty string is
                // returned rather than NullValue, so scripts always get a string.
                if (cd == null || cd.getItemCount() == 0)
                    return new StringValue("");
                // Only the first item is read; coerceToText turns non-text items such as URIs or
                // intents into text, so a StringValue is returned either way.
                return new StringValue(cd.getItemAt(0).coerceToText(Utils.getApp()).toString());
            }
        }, "取剪贴板内容", "getClipBoard");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                //通知监听服务
                NotificationListenerService.ensureEnabled(Utils.getApp());
                //监听通知消息
                ScriptEventHub.from(ctx).addNotificationCallback("notification", new ScriptFunction((FunctionNode) arguments[0]));
                // The listener service is enabled first, then the function node in the first
                // argument is added to this context's event hub as the notification callback; the
                // cast fails if that argument is not a function. The call itself returns at once,
                // and notifications arrive later through the callback.
                return VoidValue.INSTANCE;
            }
        }, "监听通知栏", "listenNotification");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The screen height and width both come from ScreenUtils and are wrapped as
                // NumberParam values.
                return new NumberParam(ScreenUtils.getHeight());
            }
        }, "取屏幕高度", "getScreenHeight");

        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                return new NumberParam(ScreenUtils.getWidth());
            }
        }, "取屏幕宽度", "getScreenWidth");

        // 截取屏幕
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // getRect(0) reads an optional region from the first argument; a null region means
                // the whole screen is saved.
                Rect bounds = this.getRect(0);

                // The capture object is read from the context variable captruer, and the cast
                // fails if that variable holds anything other than a ScreenCapture.
                ScreenCapture capruer = (ScreenCapture) ctx.findVariable("captruer").getValue();

                // getBitmap can yield null, which is handled below before anything is written.
                Bitmap bitmap = capruer.getBitmap();

                //保存文件
                File file = new File(ScriptManager.captureDir,
                        System.currentTimeMillis() + "-" + MathUtils.randomInt(1000, 99999) + ".png");

                // The file goes into ScriptManager.captureDir and is named from the current time
                // in milliseconds plus a value from MathUtils.randomInt(1000, 99999), giving names
                // of the form <millis>-4821.png. When there is no bitmap nothing is saved and
                // NullValue is returned.
                if (bitmap == null)
                    return NullValue.INSTANCE;

                // Without a region the full bitmap is saved as PNG. With a region, a cropped copy
                // is saved instead, and the capture bitmap itself is left as it is for later
                // calls.
                if(bounds == null){
                    //保存截屏
                    BitmapUtils.save(bitmap, file, Bitmap.CompressFormat.PNG);
                }else{
                    //裁剪到保存
                    Bitmap c_bitmap = BitmapUtils.crop(bitmap, bounds);
                    BitmapUtils.save(c_bitmap, file, Bitmap.CompressFormat.PNG);
                    // Recycling frees the cropped copy's pixel memory right away, since it is not
                    // used after saving.
                    c_bitmap.recycle();
                }

                // The script receives the path of the saved PNG as a string.
                return StringValue.of(file.toString());
            }
        }, "截取屏幕", "captureScreen");

        // 获取屏幕颜色
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Checks that two arguments were given and that they are numbers: the x and y
                // pixel coordinates.
                checkArgCount(arguments, 2);
                checkArgTypes(arguments, NumberParam.class);

                ScreenCapture capruer = (ScreenCapture) ctx.findVariable("captruer").getValue();

                Bitmap bitmap = capruer.getBitmap();

                if (bitmap == null)
                    return NullValue.INSTANCE;

                // Coordinates are narrowed from long to int, and Bitmap.getPixel throws if either
                // one lies outside the bitmap.
                int pixel = bitmap.getPixel((int) getLongArg(0), (int) getLongArg(1));
                int red = Color.red(pixel);
                int blue = Color.blue(pixel);
                int green = Color.green(pixel);
                int alpha = Color.alpha(pixel);

                // The string has the form #AARRGGBB. For example, alpha 255, red 16, green 0 and
                // blue 171 give FF, 10, 00 and AB, so the result is #FF1000AB.
                String colorStr = toHexByte(alpha) + toHexByte(red) + toHexByte(green) + toHexByte(blue);
                return StringValue.of("#"+ colorStr.toUpperCase());
            }

            // Pads a one-digit hex value with a leading zero so every channel takes exactly two
            // characters. For example, 10 gives a, then 0a, then 0A; channel values from 0 to 255
            // never need more than two digits.
            public String toHexByte(int i){
                String result = Integer.toHexString(i);
                if(result.length()==1){
                    result = "0"+result;
                }
                return result.toUpperCase();
            }
        }, "截取屏幕颜色", "captureColor");

        // 打开qq聊天框
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The intent carries only a data URI on the mqqwpa scheme, with the first argument
                // as the uin parameter. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
                // started from the application context rather than from an activity.
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + getStringArg(0) + "&version=1&src_type=web&web_src=null"));
                // Any failure to start the activity, such as no installed app handling the scheme,
                // is swallowed and reported to the script as false.
                try {
                    Utils.getApp().startActivity(intent);
                    return BooleanValue.TRUE;
                } catch (Exception e) {

                }
                return BooleanValue.FALSE;
            }
        }, "launchQQChat", "打开QQ会话");

        // 打开qq群
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Works like launchQQChat, but uses the mqqapi card URI with card_type=group, and
                // the first argument is the number to show.
                intent.setData(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + getStringArg(0) + "&card_type=group&source=qrcode"));
                try {
                    Utils.getApp().startActivity(intent);
                    return BooleanValue.TRUE;
                } catch (Exception e) {

                }
                return BooleanValue.FALSE;
            }
        }, "launchQQGroup", "打开QQ群");

        // 打开QQ名片
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Uses the same card URI as launchQQGroup but without the card_type parameter.
                intent.setData(Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&uin=" + getStringArg(0)));
                try {
                    Utils.getApp().startActivity(intent);
                    return BooleanValue.TRUE;
                } catch (Exception e) {

                }
                return BooleanValue.FALSE;
            }
        }, "launchQQCard", "打开QQ名片");

        // 取qq昵称
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Requests the server returned by AppSettings.getQQServer(), passing the first
                // argument as uins. The nickname is taken to be the text between the first ,\" and
                // the next \", in the response.
                String re = HttpUtils.get(AppSettings.getQQServer() + "/fcg-bin/cgi_get_score.fcg?mask=7&uins=" + getStringArg(0));
                //取出昵称
                String nick = UnicodeUtils.substringBetween(re, ",\"", "\",");
                return StringValue.of(nick);
            }
        }, "getQQNick", "获取QQ昵称");

        // 取qq头像
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                    // No request is made here; the function only builds an image URL that contains
                    // the first argument and returns it.
                    return StringValue.of("http://q2.qlogo.cn/headimg_dl?bs=qq&dst_uin="+ getStringArg(0) +"&src_uin=*&fid=*&spec=100&url_enc=0&referer=bu_interface&term_type=PC");
            }
        }, "getQQAvatar", "获取QQ头像");

        // 打开网络设置
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                try {
                    // Opens the network operator settings screen; if starting it throws, false is
                    // returned instead of raising a script error.
                    Intent intent = new Intent(Settings.ACTION_NETWORK_OPERATOR_SETTINGS);
                    Utils.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return BooleanValue.TRUE;
                } catch (Exception localException) {
                    return BooleanValue.FALSE;
                }
            }
        }, "打开网络设置", "openNetSetting");

        // 打开权限设置
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                try {
                    // Opens this app's own details page in system settings, addressed by a package
                    // URI built from the app's package name; any failure returns false.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.fromParts("package", Utils.getApp().getPackageName(), null));
                    Utils.getApp().startActivity(intent);
                    return BooleanValue.TRUE;
                } catch (Exception localException) {
                    return BooleanValue.FALSE;
                }
            }
        }, "打开权限设置", "OpenPermission");

        // 选择输入法
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Shows the system input method picker using the application context.
                InputMethodUtils.showInputMethodPicker(Utils.getApp());
                return null;
            }
        }, "选择输入法", "pickInputBroad");

        // 发送内容到编辑框
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The text in the first argument is sent by broadcast in the CONTENT extra. The
                // function does not wait for delivery or learn whether anything received it.
                Utils.getApp().sendBroadcast(new Intent("com.evlanor.yichujifa.inputborad.InputBraod.SEND_TEXT").putExtra("CONTENT", getStringArg(0)));
                return null;
            }
        }, "发送内容到编辑框", "sendTextToEditor");

        // 发送指令到编辑框
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Maps a script code to an IME action: 0 done, 1 go, 2 search, 3 send, 4 next and
                // 5 previous. Any other value, for example 9 or -1, falls back to done. The chosen
                // action is then broadcast in the ACTION extra.
                int type = (int) getLongArg(0);
                int action = EditorInfo.IME_ACTION_NEXT;
                switch (type) {
                    case 0:
                        action = EditorInfo.IME_ACTION_DONE;
                        break;
                    case 1:
                        action = EditorInfo.IME_ACTION_GO;
                        break;
                    case 2:
                        action = EditorInfo.IME_ACTION_SEARCH;
                        break;
                    case 3:
                        action = EditorInfo.IME_ACTION_SEND;
                        break;
                    case 4:
                        action = EditorInfo.IME_ACTION_NEXT;
                        break;
                    case 5:
                        action = EditorInfo.IME_ACTION_PREVIOUS;
                        break;
                    default:
                        action = EditorInfo.IME_ACTION_DONE;
                        break;
                }
                Utils.getApp().sendBroadcast(new Intent("com.evlanor.yichujifa.inputborad.InputBraod.SEND_ACTION").putExtra("ACTION", action));
                return null;
            }
        }, "发送指令到编辑框", "sendActionToEditor");

        // 检测手机电量
        registry.register(new NativeFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                BatteryManager batteryManager = (BatteryManager) Utils.getApp().getSystemService(Context.BATTERY_SERVICE);
                // BATTERY_PROPERTY_CAPACITY needs API 21, so older devices get NumberParam.DEFAULT
                // instead of a charge percentage from 0 to 100.
                if (Build.VERSION.SDK_INT >= 21) {
                    return NumberParam.of(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
                }
                return NumberParam.DEFAULT;
            }
        }, "获取电量", "getBattery");
    }

}
