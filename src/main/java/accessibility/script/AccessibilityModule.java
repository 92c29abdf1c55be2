/*
 * Registers the script functions that drive the device through the accessibility service. Touch,
 * swipe, gesture, key, text input and screen-search functions go straight into the
 * FunctionRegistry, while the functions that work on nodes go into an OrderedMap that is
 * registered as a module under two names. Each function is an anonymous AccessibilityFunction
 * whose evaluate reads its arguments with the inherited getters and acts through a fresh
 * AccessibilityAutomator built from the calling script's context. The screen searches capture a
 * bitmap, clip the search to an optional region, look for a colour, an image or OCR text, and then
 * tap where they found it. findText instead walks the live node tree. Nodes reach scripts wrapped
 * by of() and come back in through getNodeArg.
 */
package accessibility.script;

import android.accessibilityservice.AccessibilityService;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.alibaba.fastjson.JSON;
import com.calvevan.codeutils.util.Utils;
import com.evlanor.yichujifa.pro.moudle.widget.GesturePath;
import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;

import java.util.ArrayList;
import java.util.List;

import accessibility.util.AccessibilityAutomator;
import accessibility.util.AccessibilityUtils;
import app.model.item.FunctionNode;
import app.popup.FloatingRectHelper;
import capture.ScreenCapture;
import app.model.item.NativeFunction;
import app.model.item.Node;
import app.model.item.OrderedMap;
import app.model.item.ScriptContext;
import dispatcher.KeyDispatcher;
import errors.ScriptException2;
import input.keycode.KeyCodeTable;
import ocr.OcrHelper;
import registry.FunctionRegistry;
import value.AppInfoValue;
import value.ArrayValue;
import value.BooleanValue;
import value.DecimalValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;
import values.VoidValue;

/**
 * 无障碍函数: touches, swipes, gestures, keys and text input are global functions; the node
 * functions live in the Accessibility/无障碍 module. A node is an AppInfoValue holding an
 * AccessibilityNodeInfo.
 */
public class AccessibilityModule {

    /**
     * Used as the Chinese name of the node module when registerAll registers it next to
     * "Accessibility".
     */
    public static String getModuleName() {
        return "无障碍";
    }

    /** Helpers for the arguments of these functions. */
    private abstract static class AccessibilityFunction extends NativeFunction {
        /**
         * Builds a new automator on every call and keeps none between calls, so each call acts for
         * the context it was given.
         */
        AccessibilityAutomator automator(ScriptContext ctx) {
            return new AccessibilityAutomator(ctx);
        }

        /**
         * A DecimalValue keeps its fraction. Anything else, including a position past the end,
         * goes through getLongArg, so a whole number such as 3 arrives as 3.0f.
         */
        float getNumberArg(int pos) {
            if (pos < args.length && args[pos] instanceof DecimalValue)
                return (float) ((DecimalValue) args[pos]).getValue();
            return getLongArg(pos);
        }

        /**
         * Accepts only an AppInfoValue that wraps an AccessibilityNodeInfo, which is the shape
         * of() produces. Anything else, including a missing argument, fails with a position
         * counted from 1, so pos 0 reports "第1个参数".
         */
        AccessibilityNodeInfo getNodeArg(int pos) {
            if (pos < args.length && args[pos] instanceof AppInfoValue
                    && ((AppInfoValue<?>) args[pos]).getValue() instanceof AccessibilityNodeInfo)
                return (AccessibilityNodeInfo) ((AppInfoValue<?>) args[pos]).getValue();
            throw new ScriptException2("第" + (pos + 1) + "个参数需要:控件");
        }
    }

    /**
     * A null node becomes the script's null value, so scripts test for 空 rather than receiving a
     * wrapper around nothing.
     */
    private static Node of(AccessibilityNodeInfo node) {
        return node == null ? NullValue.INSTANCE : new AppInfoValue<>(node);
    }

    /**
     * Null text becomes "", so the text getters always hand back a string.
     */
    private static Node of(CharSequence text) {
        return new StringValue(text == null ? "" : text.toString());
    }

    /**
     * The new text travels in the argument bundle under the platform's SET_TEXT key. The result is
     * whatever performAction reports for the node.
     */
    private static boolean setText(AccessibilityNodeInfo node, String text) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence(AccessibilityNodeInfo.ACTION_ARGUMENT_SET_TEXT_CHARSEQUENCE, text);
        return node.performAction(AccessibilityNodeInfo.ACTION_SET_TEXT, arguments);
    }

    /**
     * Copies the node's text as it is held now, with an empty clip label. Null text is copied as
     * "".
     */
    private static void copy(AccessibilityNodeInfo node) {
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", node.getText() == null ? "" : node.getText()));
    }

    /** The deepest editable node whose bounds hold the point. */
    private static AccessibilityNodeInfo findEditableAt(AccessibilityNodeInfo node, int x, int y) {
        // Children are searched before the node itself, so a deeper match wins over its ancestor,
        // and among siblings the lower index wins. A null child ends that branch.
        if (node == null) return null;
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findEditableAt(node.getChild(i), x, y);
            if (found != null) return found;
        }
        // These are screen coordinates, which is the same space as the x and y that inputText
        // passes in.
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        return node.isEditable() && bounds.contains(x, y) ? node : null;
    }

    /**
     * Registers one function under all the given names. It takes no arguments and returns whether
     * the automator reports the global action as performed.
     */
    private static void registerGlobalAction(FunctionRegistry registry, int action, String... names) {
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                return BooleanValue.of(automator(ctx).performGlobalAction(action));
            }
        }, names);
    }

    /** 0 click, 1 long press, 2 scroll forward, 3 scroll backward, 4 copy, 5 none. */
    private static void act(AccessibilityNodeInfo node, int action) {
        // Codes 0 to 3 index this array directly. Code 4 copies the text, and 5 matches no branch,
        // so it does nothing.
        final int[] actions = {AccessibilityNodeInfo.ACTION_CLICK, AccessibilityNodeInfo.ACTION_LONG_CLICK,
                AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD};
        if (action < actions.length) node.performAction(actions[action]);
        else if (action == 4) copy(node);
    }

    /**
     * The function takes the node as its first argument and returns the success that performAction
     * reports for the fixed action.
     */
    private static void registerNodeAction(OrderedMap module, int action, String... names) {
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                return BooleanValue.of(getNodeArg(0).performAction(action));
            }
        }, names);
    }

    /**
     * Looks up nodes with query type 0, which findNode documents as id, and acts only on the first
     * node returned. The result is false when nothing matches. For SET_TEXT the text comes from
     * the second argument.
     */
    private static void registerFindById(OrderedMap module, int action, String... names) {
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                List<AccessibilityNodeInfo> nodes = AccessibilityUtils.findNodes(automator(ctx).getRootNode(), 0, getStringArg(0), true);
                if (nodes.isEmpty()) return BooleanValue.FALSE;
                return BooleanValue.of(action == AccessibilityNodeInfo.ACTION_SET_TEXT
                        ? setText(nodes.get(0), getStringArg(1)) : nodes.get(0).performAction(action));
            }
        }, names);
    }

    /** The screen now; without capture consent the consent screen is shown and the script fails. */
    private static Bitmap captureScreen() {
        ScreenCapture capture = ScreenCapture.getInstance();
        // The capture request is made before the throw, so the consent screen comes up even though
        // this call fails.
        if (!capture.isReady()) {
            capture.requestCapture(Utils.getApp());
            throw new ScriptException2("没有截屏权限，请允许截取屏幕后再运行");
        }
        Bitmap bitmap = capture.getBitmap();
        // Capture can be ready and still have no frame; that case also fails the script.
        if (bitmap == null) throw new ScriptException2("截取屏幕失败");
        return bitmap;
    }

    /** The part of the screen to search: the region given, or all of it for 空. */
    private static Rect area(Bitmap screen, Rect region) {
        // Starts from the whole screen and clips the region to it. On a 1080×2400 screen the
        // region (1000,2300,1200,2500) becomes (1000,2300,1080,2400). A region entirely off screen
        // leaves an empty area, and a null region leaves the full screen.
        Rect area = new Rect(0, 0, screen.getWidth(), screen.getHeight());
        if (region != null && !area.intersect(region)) area.setEmpty();
        return area;
    }

    /** 0 click, 1 long press, any other value nothing, at the point. */
    private static void tap(ScriptContext ctx, int action, int x, int y) {
        // A long press here is fixed at 1000, unlike longClick, which chooses 500, 1000 or 1500.
        if (action == 0) new AccessibilityAutomator(ctx).click(x, y);
        else if (action == 1) new AccessibilityAutomator(ctx).longClick(x, y, 1000);
    }

    /** Where the image stands in the area, each channel within 8 of the screen's, or null. */
    private static Rect findImage(Bitmap screen, Rect area, Bitmap image) {
        // The size check also covers an empty area: its width is 0, so any image with pixels fails
        // here.
        int w = image.getWidth(), h = image.getHeight();
        if (w > area.width() || h > area.height()) throw new ScriptException2("图片比搜索区域大");
        // Copies only the area, with a stride of the area's width, so index y*width+x is relative
        // to the area's top-left corner.
        int[] pixels = new int[area.width() * area.height()], wanted = new int[w * h];
        screen.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
        image.getPixels(wanted, 0, w, 0, 0, w, h);
        // Searches row by row from the top, and each row from the left, so the first hit is the
        // topmost and then the leftmost. With the area at left 100 and top 200, a 20×10 image
        // matched at x=5, y=7 returns (105,207,125,217).
        for (int y = 0; y + h <= area.height(); y++)
            for (int x = 0; x + w <= area.width(); x++)
                if (imageAt(pixels, area.width(), x, y, wanted, w, h))
                    return new Rect(area.left + x, area.top + y, area.left + x + w, area.top + y + h);
        return null;
    }

    /**
     * Alpha is ignored. A channel difference of 8 still passes and 9 fails, and the first failing
     * pixel ends the test.
     */
    private static boolean imageAt(int[] pixels, int stride, int x, int y, int[] wanted, int w, int h) {
        for (int j = 0; j < h; j++)
            for (int i = 0; i < w; i++) {
                int a = pixels[(y + j) * stride + x + i], b = wanted[j * w + i];
                if (Math.abs(Color.red(a) - Color.red(b)) > 8 || Math.abs(Color.green(a) - Color.green(b)) > 8
                        || Math.abs(Color.blue(a) - Color.blue(b)) > 8) return false;
            }
        return true;
    }

    /** OCR in the area; each place where the text stands, by its centre on the screen. */
    private static List<int[]> scan(Bitmap screen, Rect area, String text) {
        List<int[]> found = new ArrayList<>();
        // An empty area returns no places without running OCR, since createBitmap rejects a zero
        // width or height.
        if (area.isEmpty()) return found;
        // OCR sees only the crop, so its bounds are relative to the crop. With the area at
        // (100,200), a word centred at (30,15) in the crop gives the screen point (130,215).
        for (Rect bounds : OcrHelper.find(Bitmap.createBitmap(screen, area.left, area.top, area.width(), area.height()), text))
            found.add(new int[]{area.left + bounds.centerX(), area.top + bounds.centerY()});
        return found;
    }

    /**
     * Walks the tree depth-first, testing each node before its children, so parents come before
     * their descendants in found. A match needs text that contains the query (a case-sensitive
     * substring) and bounds that overlap the area.
     */
    private static void collectText(AccessibilityNodeInfo node, String text, Rect area, List<int[]> found) {
        if (node == null) return;
        Rect bounds = new Rect();
        node.getBoundsInScreen(bounds);
        if (node.getText() != null && node.getText().toString().contains(text) && Rect.intersects(bounds, area))
            found.add(new int[]{bounds.centerX(), bounds.centerY()});
        for (int i = 0; i < node.getChildCount(); i++) collectText(node.getChild(i), text, area, found);
    }

    public static void registerAll(Context context, FunctionRegistry registry) {
        // The searches tell whether they found (真/假), so that a condition can test them; the action
        // is done where they found. findColor("#RRGGBB", region, action, target): a pixel of that
        // colour, the action at the first.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Alpha is masked off both here and on each pixel, so "#FF0000" matches any pixel
                // whose RGB is exactly FF0000. Formats that Color.parseColor does not accept make
                // it throw.
                int color = Color.parseColor(getStringArg(0)) & 0xFFFFFF;
                Bitmap screen = captureScreen();
                Rect area = area(screen, getRect(1));
                // Target 0 ends both loops as soon as one pixel matches. Any other target collects
                // every matching pixel, but only the first one is tapped.
                boolean firstOnly = getLongArg(3) == 0;
                List<int[]> found = new ArrayList<>();
                // Reads one full-width row per y and indexes it by absolute x. An empty area never
                // enters the loop.
                int[] row = new int[screen.getWidth()];
                for (int y = area.top; y < area.bottom && !(firstOnly && !found.isEmpty()); y++) {
                    screen.getPixels(row, 0, row.length, 0, y, row.length, 1);
                    for (int x = area.left; x < area.right && !(firstOnly && !found.isEmpty()); x++)
                        if ((row[x] & 0xFFFFFF) == color) found.add(new int[]{x, y});
                }
                if (!found.isEmpty()) tap(ctx, (int) getLongArg(2), found.get(0)[0], found.get(0)[1]);
                return BooleanValue.of(!found.isEmpty());
            }
        }, "findColor", "寻找颜色");

        // findImage(path, region, action, show rect): the action at the image's centre.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The file is read through the registry's readBytes. decodeByteArray returns null
                // for data that is not an image, and fail then stops the script.
                byte[] data = FunctionRegistry.getInstance().readBytes(getStringArg(0));
                Bitmap image = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (image == null) fail("不是图片：" + getStringArg(0));
                Bitmap screen = captureScreen();
                Rect found = findImage(screen, area(screen, getRect(1)), image);
                if (found == null) return BooleanValue.FALSE;
                // Show rect 1 draws a floating frame around the match before the tap.
                if (getLongArg(3) == 1) FloatingRectHelper.getInstance(Utils.getApp()).showAtRect(found);
                tap(ctx, (int) getLongArg(2), found.centerX(), found.centerY());
                return BooleanValue.TRUE;
            }
        }, "findImage", "寻找图片");

        // findText(text, region, action, target): the text of the window's nodes, the action at
        // their centres.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // With no region, a rect around half the int range in each direction stands in, so
                // the overlap test passes for every node that has the text.
                Rect region = getRect(1);
                List<int[]> found = new ArrayList<>();
                collectText(automator(ctx).getRootNode(), getStringArg(0), region != null ? region
                        : new Rect(Integer.MIN_VALUE / 2, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2), found);
                boolean firstOnly = getLongArg(3) == 0;
                // Target 0 taps only the first node found, and any other target taps every one of
                // them in tree order. The return value reflects only whether something was found.
                for (int[] at : firstOnly && !found.isEmpty() ? found.subList(0, 1) : found)
                    tap(ctx, (int) getLongArg(2), at[0], at[1]);
                return BooleanValue.of(!found.isEmpty());
            }
        }, "findText", "寻找文字");

        // scanText(text, region): whether OCR reads the text on the screen.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // True when OCR places the text at least once in the clipped area.
                Bitmap screen = captureScreen();
                return BooleanValue.of(!scan(screen, area(screen, getRect(1)), getStringArg(0)).isEmpty());
            }
        }, "scanText", "识别文字");

        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Clicks the centre of the first OCR match. The result is false when there is no
                // match and otherwise the click's own success.
                Bitmap screen = captureScreen();
                List<int[]> found = scan(screen, area(screen, getRect(1)), getStringArg(0));
                if (found.isEmpty()) return BooleanValue.FALSE;
                return BooleanValue.of(automator(ctx).click(found.get(0)[0], found.get(0)[1]));
            }
        }, "scanClickText", "识别点击文字");

        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Coordinates can be fractional because getNumberArg keeps decimals.
                return BooleanValue.of(automator(ctx).click(getNumberArg(0), getNumberArg(1)));
            }
        }, "click", "模拟点击");

        // Press duration: 0 short, 1 normal, 2 long.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The code maps to a duration of (n+1)*500: 0 gives 500, 1 gives 1000 and 2 gives
                // 1500.
                return BooleanValue.of(automator(ctx).longClick(getNumberArg(0), getNumberArg(1), (getLongArg(2) + 1) * 500));
            }
        }, "longClick", "模拟长按");

        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The arguments are the start x, start y, end x, end y and the duration, passed
                // straight to the automator.
                return BooleanValue.of(automator(ctx).swipe(getNumberArg(0), getNumberArg(1), getNumberArg(2), getNumberArg(3), getLongArg(4)));
            }
        }, "swipeLine", "直线滑动");

        // Direction: 0 left, 1 right, 2 up, 3 down, across the middle of the screen.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Uses the app's display metrics. On 1080×2400, direction 0 swipes from (810,1200)
                // to (270,1200) over 300.
                android.util.DisplayMetrics metrics = Utils.getApp().getResources().getDisplayMetrics();
                float w = metrics.widthPixels, h = metrics.heightPixels;
                float[][] lines = {{w * 3 / 4, h / 2, w / 4, h / 2}, {w / 4, h / 2, w * 3 / 4, h / 2},
                        {w / 2, h * 3 / 4, w / 2, h / 4}, {w / 2, h / 4, w / 2, h * 3 / 4}};
                float[] line = lines[(int) getLongArg(0)];
                return BooleanValue.of(automator(ctx).swipe(line[0], line[1], line[2], line[3], 300));
            }
        }, "swipeScreen", "滑动屏幕");

        // The gestures are the JSON array of strokes that the recorder and the SwipePath card
        // write, replayed one after another; none recorded does nothing.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // A missing or null argument returns false before any JSON parsing.
                if (arguments.length == 0 || arguments[0] instanceof NullValue) return BooleanValue.FALSE;
                boolean dispatched = true;
                // The strokes are dispatched in order. The result stays true only while every
                // gesture reports success, so an empty array gives true, and a null stroke fails
                // the script.
                for (GesturePath path : GesturePath.listFromJson(JSON.parseArray(getStringArg(0)))) {
                    if (path == null) fail("手势数据错误");
                    dispatched &= automator(ctx).gesture(path, path.getDuration());
                }
                return BooleanValue.of(dispatched);
            }
        }, "swipePath", "执行手势");

        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The point is truncated to ints. The result is false when no editable node lies
                // under it or when setting the text fails.
                AccessibilityNodeInfo node = findEditableAt(automator(ctx).getRootNode(), (int) getNumberArg(0), (int) getNumberArg(1));
                return BooleanValue.of(node != null && setText(node, getStringArg(2)));
            }
        }, "inputText", "输入文字");

        // Each of these takes no arguments and maps to one platform global action.
        registerGlobalAction(registry, AccessibilityService.GLOBAL_ACTION_BACK, "performBack", "模拟返回键");
        registerGlobalAction(registry, AccessibilityService.GLOBAL_ACTION_HOME, "performHome", "模拟主页键");
        registerGlobalAction(registry, AccessibilityService.GLOBAL_ACTION_RECENTS, "performRecent", "模拟任务键");
        registerGlobalAction(registry, AccessibilityService.GLOBAL_ACTION_POWER_DIALOG, "performPowerLongClick", "模拟长按电源键");

        // listenKey(key name, "按下" or "弹起", &sub): the sub runs on the script's thread with the
        // key's name, for as long as the script runs.
        registry.register(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                String name = getStringArg(0);
                // A negative code means the name is unknown. KEYCODE_UNKNOWN is accepted, and the
                // onKey test below then matches every key.
                int keyCode = KeyCodeTable.getKeyCode(name);
                if (keyCode < 0) fail("未知的按键：" + name);
                // Any second argument other than "弹起" listens for presses.
                int action = getStringArg(1).equals("弹起") ? KeyEvent.ACTION_UP : KeyEvent.ACTION_DOWN;
                FunctionNode function = getFunctionArg(2);
                // The listener sits on the service's shared key handler. It is removed by the
                // first key event after the script stops, not at the moment the script stops.
                BaseAccessibilityService.getGlobalKeyHandler().addListener(new KeyDispatcher.KeyListener() {
                    @Override
                    public void onKey(int code, KeyEvent event) {
                        if (ctx.isStopped()) {
                            BaseAccessibilityService.getGlobalKeyHandler().removeListener(this);
                        } else if (event.getAction() == action && (keyCode == KeyEvent.KEYCODE_UNKNOWN || keyCode == code)) {
                            // Message 0 carries the sub and its single argument, the key's name,
                            // to the script's handler, so the sub runs there and not on the thread
                            // that delivered the key.
                            ctx.getHandler().obtainMessage(0, new Object[]{function, new Node[]{new StringValue(name)}}).sendToTarget();
                        }
                    }
                });
                return VoidValue.INSTANCE;
            }
        }, "listenKey", "监听按键");

        // Collects the node functions, which are registered as one module at the end.
        OrderedMap module = new OrderedMap();

        // Waits until the service is connected, opening its settings first when it is off; an
        // optional time limit in ms.
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Opens the settings only when the service is not connected, then blocks in
                // waitForConnection. With no argument the limit passed is -1.
                if (!AccessibilityUtils.isServiceConnected())
                    AccessibilityUtils.openAccessibilitySettings(Utils.getApp());
                return BooleanValue.of(BaseAccessibilityService.waitForConnection(arguments.length > 0 ? getLongArg(0) : -1));
            }
        }, "WaitAccessibility", "等待无障碍开启");

        // findNode(query type, query, target, action): type 0 id, 1 text, 2 class name, 3
        // description; target 0 gives the first node, 1 an array of all; 空 when none is found.
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Target 0 asks findNodes for the first match only. The action runs on every node
                // returned before they are handed back, and action 5 leaves them untouched.
                boolean firstOnly = getLongArg(2) == 0;
                List<AccessibilityNodeInfo> nodes = AccessibilityUtils.findNodes(automator(ctx).getRootNode(),
                        (int) getLongArg(0), getStringArg(1), firstOnly);
                if (nodes.isEmpty()) return NullValue.INSTANCE;
                for (AccessibilityNodeInfo node : nodes) act(node, (int) getLongArg(3));
                // The first node is returned alone, or else an ArrayValue of all the nodes in the
                // order findNodes returned them.
                if (firstOnly) return of(nodes.get(0));
                Node[] items = new Node[nodes.size()];
                for (int i = 0; i < items.length; i++) items[i] = of(nodes.get(i));
                return new ArrayValue(items);
            }
        }, "findNode", "寻找控件");

        // These three find a node by id and act on it; the input variant also takes the text as
        // its second argument.
        registerFindById(module, AccessibilityNodeInfo.ACTION_CLICK, "findNodeIdClick", "寻找控件ID并点击");
        registerFindById(module, AccessibilityNodeInfo.ACTION_LONG_CLICK, "findNodeIdLongClick", "寻找控件ID并长按");
        registerFindById(module, AccessibilityNodeInfo.ACTION_SET_TEXT, "findNodeIdInput", "寻找控件ID并输入");
        // These four act on a node that the script already holds.
        registerNodeAction(module, AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, "forwardScrollNode", "正向滑动控件");
        registerNodeAction(module, AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, "backwardScrollNode", "反向滑动控件");
        registerNodeAction(module, AccessibilityNodeInfo.ACTION_CLICK, "clickNode", "点击控件");
        registerNodeAction(module, AccessibilityNodeInfo.ACTION_LONG_CLICK, "longClickNode", "长按控件");

        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Copies the text without a refresh, so it is the text held when the node was
                // obtained.
                copy(getNodeArg(0));
                return VoidValue.INSTANCE;
            }
        }, "copyNodeText", "复制控件内容");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                AccessibilityNodeInfo node = getNodeArg(0);
                // The refresh fetches the node's current state, so the text reflects the screen
                // now rather than when the node was found.
                node.refresh();
                return of(node.getText());
            }
        }, "getNodeText", "取控件内容");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                return BooleanValue.of(setText(getNodeArg(0), getStringArg(1)));
            }
        }, "setNodeText", "置控件内容");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                AccessibilityNodeInfo node = getNodeArg(0);
                int index = (int) getLongArg(1);
                // An index outside 0 to count-1 gives 空 instead of failing.
                return index >= 0 && index < node.getChildCount() ? of(node.getChild(index)) : NullValue.INSTANCE;
            }
        }, "getNodeChildAt", "取子控件");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // The count is read from the node as it is held, with no refresh.
                return NumberParam.of(getNodeArg(0).getChildCount());
            }
        }, "getNodeChildCount", "取子控件数");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                return of(getNodeArg(0).getClassName());
            }
        }, "getNodeClassName", "取控件类名");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                return of(getNodeArg(0).getContentDescription());
            }
        }, "getNodeDescription", "取控件描述");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Returns "" when the node has no resource id, through of().
                return of(getNodeArg(0).getViewIdResourceName());
            }
        }, "getNodeID", "取控件ID");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // A node with no parent, such as a window root, gives 空.
                return of(getNodeArg(0).getParent());
            }
        }, "getNodeParent", "取父控件");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                AccessibilityNodeInfo root = automator(ctx).getRootNode();
                // With no active root node the package is "".
                return of(root == null ? "" : root.getPackageName());
            }
        }, "getCurrentPackage", "取当前包名");
        module.putAllSame(new AccessibilityFunction() {
            @Override
            public Node evaluate(ScriptContext ctx, Node[] arguments) throws ScriptException2, Exception {
                // Only the service subclass named AccessibilityService keeps the last activity;
                // any other service, or none, gives "".
                BaseAccessibilityService service = AccessibilityAutomator.getService();
                return of(service instanceof com.evlanor.yichujifa.pro.service.accessibility.AccessibilityService
                        ? ((com.evlanor.yichujifa.pro.service.accessibility.AccessibilityService) service).getLastActivity() : "");
            }
        }, "getCurrentActivity", "取当前窗口名");

        // Registered once the map is filled, under the English name and the Chinese module name.
        registry.registerModule(module, "Accessibility", getModuleName());
    }
}
