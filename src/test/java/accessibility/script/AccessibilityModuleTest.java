/*
 * Tests parse scripts with ConfigLexer and Parser against the shared FunctionRegistry and run them
 * against a Robolectric BaseAccessibilityService. That service's active-window root is built from
 * a real view tree, so node actions reach the views. Any script failure lands in the shared error
 * field through the context listener, and each test checks that field after execution. Robolectric
 * only records the gestures the service dispatches, so replayGestures turns them into touch events
 * on the window after the script has finished. The order is: register the functions (before each
 * test), connect the service, parse and execute, then replay, then assert.
 */
package accessibility.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.moudle.screen.captrue.ScreenRequestActivity;
import com.evlanor.yichujifa.pro.plugin.monitor.captures.ui.CaptrueActivity;
import com.evlanor.yichujifa.pro.service.MediaProjectService;
import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.CapScreenActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SelectColorActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowAccessibilityService;

import java.io.File;
import java.io.FileOutputStream;

import app.config.parser.ConfigLexer;
import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.script.ScriptPrinter;
import com.alibaba.fastjson.JSONArray;
import com.evlanor.yichujifa.pro.moudle.widget.GesturePath;
import value.StringValue;
import capture.ControlNodeGrabber;
import capture.ScreenCapture;
import capture.WindowScreenCapture;
import app.model.item.ScriptContext;
import intent.ConfigIntentBuilder;
import app.script.Parser;
import registry.FunctionRegistry;
import value.NullValue;

/** Scripts that drive an activity through the accessibility service, Robolectric playing the system. */
@RunWith(RobolectricTestRunner.class)
public class AccessibilityModuleTest {
    /**
     * Holds the image file written for the image search and rewritten for the oversized-image
     * case; it is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Last error the script listener reported; JUnit builds a fresh instance per test, so it
     * starts as null, and the tests compare it with null after execute.
     */
    private Throwable error;
    /**
     * Set only by connect, so stopService can destroy the service built there; tests that call
     * setupService, or never connect, leave it null.
     */
    private ServiceController<BaseAccessibilityService> controller;

    /**
     * Runs before every test so that the parser can resolve the module's function names from the
     * singleton registry; null is passed as the first argument.
     */
    @Before
    public void register() {
        AccessibilityModule.registerAll(null, FunctionRegistry.getInstance());
    }

    @After
    public void stopService() {
        // The guard covers tests that never called connect.
        if (controller != null) controller.destroy();
    }

    /**
     * Lines are joined with newlines, lexed and parsed against the shared registry. The listener
     * is attached before the caller runs the context, so errors from execute or startAsync are
     * stored in error instead of surfacing here.
     */
    private ScriptContext parse(String... lines) throws Exception {
        ScriptContext context = new Parser(FunctionRegistry.getInstance(),
                new ConfigLexer(String.join("\n", lines)).tokenize()).parse();
        context.setListener(new ScriptContext.Listener() {
            @Override
            public void onError(Throwable e) {
                error = e;
            }
        });
        return context;
    }

    /**
     * Tests compare printed forms such as 真 or 假 through String.valueOf, not typed values.
     */
    private static String value(ScriptContext context, String name) {
        return String.valueOf(context.findVariable(name).getTarget());
    }

    /** The node tree the system would hand the service; actions reach the views. */
    private static AccessibilityNodeInfo nodeOf(View view) {
        // The node starts as the view's own accessibility node, and the shadow lets the test
        // decide what an action on it does.
        AccessibilityNodeInfo node = view.createAccessibilityNodeInfo();
        ShadowAccessibilityNodeInfo shadow = shadowOf(node);
        // Each action is forwarded to the real view; for text views the node's text is then
        // refreshed, so a later search by text sees what an action such as setting content wrote.
        shadow.setOnPerformActionListener((action, arguments) -> {
            boolean done = view.performAccessibilityAction(action, arguments);
            if (view instanceof TextView) node.setText(((TextView) view).getText());
            return done;
        });
        // Children are added recursively, so the node tree mirrors the whole view hierarchy and
        // searches can descend into nested groups.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                shadow.addChild(nodeOf(((ViewGroup) view).getChildAt(i)));
        return node;
    }

    private BaseAccessibilityService connect(View content) {
        // The controller is kept in the field so that stopService destroys this service after the
        // test.
        controller = Robolectric.buildService(BaseAccessibilityService.class).create();
        BaseAccessibilityService service = controller.get();
        ShadowAccessibilityService shadow = shadowOf(service);
        // With gesture dispatch enabled, the shadow accepts the script's taps and swipes and
        // records them for replayGestures and the stroke assertions.
        shadow.setCanDispatchGestures(true);
        // The root is set before the event below, so the service already sees this view tree when
        // it is notified.
        shadow.setRootInActiveWindow(nodeOf(content));
        // A single window-state-changed event is delivered, as the system would send one on a
        // window change.
        service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
        return service;
    }

    /** The system's part: the taps the service dispatched reach the window. */
    private static void replayGestures(BaseAccessibilityService service, Activity activity) {
        // Each recorded gesture becomes one down and one up at the top-left of its first stroke's
        // path bounds; for a tap at (x, y) the bounds collapse to that single point.
        for (ShadowAccessibilityService.GestureDispatch gesture : shadowOf(service).getGesturesDispatched()) {
            GestureDescription.StrokeDescription stroke = gesture.description().getStroke(0);
            RectF bounds = new RectF();
            stroke.getPath().computeBounds(bounds, true);
            long now = SystemClock.uptimeMillis();
            View window = activity.getWindow().getDecorView();
            // Both events go to the decor view, so normal touch dispatch routes them to whichever
            // child lies under the point.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.left, bounds.top, 0));
            // The up event is stamped with the stroke's duration after the down, matching a press
            // of that length.
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + stroke.getDuration(), MotionEvent.ACTION_UP, bounds.left, bounds.top, 0));
        }
        // Idling the main looper runs the click handlers that the touches posted before the
        // assertions read them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void scriptTapsFindsSetsTextAndGoesBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(activity);
        button.setText("确定");
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        EditText edit = new EditText(activity);
        edit.setText("旧");
        content.addView(button, new LinearLayout.LayoutParams(300, 120));
        content.addView(edit, new LinearLayout.LayoutParams(300, 120));
        activity.setContentView(content);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The tap target is the button's centre: its window location plus half of its 300x120
        // size, for example (x+150, y+60).
        int[] at = new int[2];
        button.getLocationInWindow(at);
        // Connecting after setContentView and idling means the node tree is built from the
        // laid-out views.
        BaseAccessibilityService service = connect(content);

        // The script taps the button, finds the edit field by its old text, sets new content,
        // searches again by the new text and reads it, searches for a text no view has, clicks by
        // an id no view has, and presses back.
        ScriptContext context = parse(
                "变量 tapped = 模拟点击(" + (at[0] + 150) + ", " + (at[1] + 60) + ")",
                "变量 edit = 无障碍.寻找控件(1, \"旧\", 0, 5)",
                "变量 set = 无障碍.置控件内容(edit, \"新内容\")",
                "变量 again = 无障碍.寻找控件(1, \"新\", 0, 5)",
                "变量 text = 无障碍.取控件内容(again)",
                "变量 none = 无障碍.寻找控件(1, \"不存在\", 0, 0)",
                "变量 byId = 无障碍.寻找控件ID并点击(\"nothing\")",
                "变量 back = 模拟返回键()");
        // execute returns only after all lines have run, so every variable below is already set;
        // error is checked before any touch is replayed.
        context.execute();
        assertEquals(null, error);

        // The button receives the tap only here, so clicked becomes true after tapped was already
        // assigned by the script.
        replayGestures(service, activity);
        assertEquals("真", value(context, "tapped"));
        assertTrue(clicked[0]);
        assertEquals("真", value(context, "set"));
        assertEquals("新内容", value(context, "text"));
        assertEquals("新内容", edit.getText().toString());
        // A search with no match leaves a NullValue target rather than a Java null.
        assertTrue(context.findVariable("none").getTarget() instanceof NullValue);
        assertEquals("假", value(context, "byId"));
        assertEquals("真", value(context, "back"));
        // Exactly one global action, BACK, must have been performed.
        assertEquals(java.util.List.of(AccessibilityService.GLOBAL_ACTION_BACK), shadowOf(service).getGlobalActionsPerformed());
    }

    @Test
    public void keyPressRunsTheListeningSub() throws Exception {
        // setupService bypasses connect, so controller stays null and the service is destroyed by
        // hand at the end.
        BaseAccessibilityService service = Robolectric.setupService(BaseAccessibilityService.class);
        // The sub stores the name it receives. The final assignment of 等待 runs only after the
        // listener call has returned, so it marks that the listener is in place.
        ScriptContext context = parse(
                "变量 pressed = \"\"",
                "子程序 onKey(name)",
                "\tpressed = name",
                "结束子程序",
                "监听按键(\"音量加键\", \"按下\", &onKey)",
                "pressed = \"等待\"");
        // startAsync runs the script on another thread, so it can keep listening while this thread
        // sends keys.
        context.startAsync();
        long end = System.currentTimeMillis() + 5000;
        // Waits up to five seconds for the 等待 marker; hasVariable keeps the read from happening
        // before the declaration has run.
        while (!(context.hasVariable("pressed") && value(context, "pressed").equals("等待")) && System.currentTimeMillis() < end)
            Thread.sleep(10);
        // A different key is sent before the volume-up key that the script listens for.
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        service.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        while (!value(context, "pressed").equals("音量加键") && System.currentTimeMillis() < end) Thread.sleep(10);
        assertEquals("音量加键", value(context, "pressed"));
        // abort stops the still-listening script, and onDestroy releases the service that no
        // controller owns.
        context.abort();
        service.onDestroy();
    }

    @Test
    public void recordedStrokesAreDispatchedOneAfterAnother() throws Exception {
        // An empty layout is enough here; the test only needs gesture recording.
        BaseAccessibilityService service = connect(new LinearLayout(Robolectric.buildActivity(Activity.class).setup().get()));
        JSONArray strokes = new JSONArray();
        // Two horizontal strokes run from x 10 to 200, at y 100 and y 300.
        for (int y : new int[]{100, 300}) {
            GesturePath stroke = new GesturePath(10, y);
            stroke.moveTo(10, y);
            stroke.lineTo(200, y);
            // The duration is updated before toJson, so the serialised stroke carries it.
            stroke.updateDuration();
            strokes.add(stroke.toJson());
        }
        // The call is built as a model instruction and printed back to script text, so
        // ScriptPrinter's output must itself parse and run.
        CallNode call = new CallNode("swipePath");
        call.addChild(new StringValue(strokes.toJSONString()));
        ScriptContext context = parse(new ScriptPrinter(new Instruction(0, OpCode.CALL_FUNCTION, call)).toText());
        context.execute();
        assertEquals(null, error);
        java.util.List<ShadowAccessibilityService.GestureDispatch> dispatched = shadowOf(service).getGesturesDispatched();
        // One dispatch per recorded stroke: the two strokes are sent as separate gestures.
        assertEquals(2, dispatched.size());
        RectF second = new RectF();
        dispatched.get(1).description().getStroke(0).getPath().computeBounds(second, true);
        // The second dispatch's bounds are the line from (10, 300) to (200, 300), a zero-height
        // rectangle, so the strokes went out in recorded order.
        assertEquals(new RectF(10, 300, 200, 300), second);
    }

    @Test
    public void withoutTheServiceWaitingTimesOutAndTouchesFail() throws Exception {
        // No service is connected here, so waiting with 100 ends with 假.
        ScriptContext context = parse("变量 ok = 无障碍.等待无障碍开启(100)");
        context.execute();
        assertEquals("假", value(context, "ok"));

        // The new context's listener overwrites error, and the message is matched on the text it
        // must contain.
        context = parse("模拟点击(1, 2)");
        context.execute();
        assertTrue(error.getMessage().contains("无障碍服务未开启"));
    }

    @Test
    public void scriptFindsColourImageAndTextOnTheScreenAndTapsTheText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The white background keeps 3366CC confined to the square, and no pixel has the colour
        // #123456.
        content.setBackgroundColor(Color.WHITE);
        View square = new View(activity);
        square.setBackgroundColor(Color.rgb(0x33, 0x66, 0xCC));
        int[] squareTaps = {0};
        square.setOnClickListener(v -> squareTaps[0]++);
        Button button = new Button(activity);
        button.setText("Start");
        // Turning off all-caps keeps the button's shown text exactly "Start", the string the
        // script scans for.
        button.setAllCaps(false);
        button.setTextSize(48);
        boolean[] clicked = {false};
        button.setOnClickListener(v -> clicked[0] = true);
        content.addView(square, new LinearLayout.LayoutParams(80, 80));
        content.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(content);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BaseAccessibilityService service = connect(content);
        // Screen pictures come from the activity's decor view, so bitmap coordinates match window
        // locations.
        ScreenCapture capture = new WindowScreenCapture(activity.getWindow().getDecorView());
        int[] at = new int[2];
        square.getLocationInWindow(at);
        File crop = folder.newFile("square.png");
        try (FileOutputStream out = new FileOutputStream(crop)) {
            // The 40x40 crop covers x+50 to x+90 and y+50 to y+90 of the 80-pixel square's window
            // position, so it also takes in pixels to the square's right and below it.
            Bitmap.createBitmap(capture.getBitmap(), at[0] + 50, at[1] + 50, 40, 40).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ScriptContext context = parse(
                "变量 color = findColor(\"#3366CC\", 空, 0, 0)",
                "变量 missing = findColor(\"#123456\", 空, 0, 0)",
                "变量 image = findImage(\"" + crop.getPath() + "\", 空, 0, 0)",
                "变量 tapped = scanClickText(\"Start\", 空)");
        // The colour find, the image find and the text scan each read a picture of this decor
        // view.
        context.execute();
        assertEquals(null, error);
        assertEquals("真", value(context, "color"));
        assertEquals("假", value(context, "missing"));
        assertEquals("真", value(context, "image"));
        assertEquals("真", value(context, "tapped"));
        // Touches are replayed after the script, so the square's taps and the button click are
        // counted here.
        replayGestures(service, activity);
        // The replay must tap the square exactly twice and click the button.
        assertEquals(2, squareTaps[0]);
        assertTrue(clicked[0]);

        // The image is one pixel wider than the whole capture.
        Bitmap big = Bitmap.createBitmap(capture.getBitmap().getWidth() + 1, 10, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(crop)) {
            big.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A fresh context is parsed; its listener also writes to error, which must now carry the
        // oversize message.
        parse("变量 image = findImage(\"" + crop.getPath() + "\", 空, 2, 0)").execute();
        assertTrue(error.getMessage().contains("图片比搜索区域大"));
    }

    @Test
    public void withoutCaptureConsentTheScriptFailsAndConsentStartsTheProjectionService() throws Exception {
        // Clearing started services means getNextStartedService below can only return one that was
        // started during this test.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        // The capture is created with null as its first argument before the script asks for a
        // colour.
        new ScreenCapture(null, RuntimeEnvironment.getApplication());
        parse("变量 color = findColor(\"#3366CC\", 空, 2, 0)").execute();
        assertTrue(error.getMessage().contains("没有截屏权限"));

        // The failed find must have started a consent activity on the application, and its intent
        // is fed to ScreenRequestActivity.
        Intent consent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScreenRequestActivity request = Robolectric.buildActivity(ScreenRequestActivity.class, consent).setup().get();
        Intent asked = shadowOf(request).getNextStartedActivity();
        // The system's answer is simulated as RESULT_OK for the request that the activity
        // launched. That should start MediaProjectService with the result code in its "code"
        // extra.
        shadowOf(request).receiveResult(asked, Activity.RESULT_OK, new Intent());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaProjectService.class.getName(), started.getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, started.getIntExtra("code", 0));
        // The service is built separately to check that creating it puts it in the foreground with
        // a notification.
        MediaProjectService projection = Robolectric.buildService(MediaProjectService.class).create().get();
        assertTrue(shadowOf(projection).getLastForegroundNotification() != null);
    }

    @Test
    public void grabbedNodesOpenInTheViewerAndATappedRowIsMarked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout content = new LinearLayout(activity);
        Button button = new Button(activity);
        button.setText("确定");
        content.addView(button);
        activity.setContentView(content);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        BaseAccessibilityService service = connect(content);
        new WindowScreenCapture(activity.getWindow().getDecorView());

        // The grab reads the service's active root, which is the LinearLayout with the button as
        // its only child.
        ControlNodeGrabber grabber = ControlNodeGrabber.of(service).grab();
        assertEquals(1, grabber.getRootNode().getChildCount());
        // show starts the viewer activity; its intent is taken from the application's started
        // activities.
        grabber.show();
        CaptrueActivity viewer = Robolectric.buildActivity(CaptrueActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The RecyclerView gets an explicit measure and layout of 600x2000, because it creates its
        // rows only during a layout pass.
        viewer.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        viewer.recyclerView.layout(0, 0, 600, 2000);
        View row = viewer.recyclerView.getChildAt(0);
        // The first row shows the root node's class name.
        assertEquals("LinearLayout", ((TextView) row.findViewById(com.evlanor.yichujifa.pro.R.id.value)).getText().toString());
        row.performClick();
        // Clicking a row must tag the viewer's marker with that row's node, here the grabbed root.
        assertEquals(grabber.getRootNode(), viewer.rect.getTag());
    }

    @Test
    public void colourPickerAndRegionCaptureWorkOnACapturedBitmap() {
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.rgb(0x33, 0x66, 0xCC));
        String[] picked = new String[1];
        // The bitmap and a callback are put on the intent through ConfigIntentBuilder; the
        // callback stores the hex string in picked.
        Intent pick = ConfigIntentBuilder.create().put("bitmap", screen)
                .put("callback", (SelectColorActivity.ColorCallback) (argb, hex) -> picked[0] = hex)
                .applyTo(new Intent(RuntimeEnvironment.getApplication(), SelectColorActivity.class));
        SelectColorActivity picker = Robolectric.buildActivity(SelectColorActivity.class, pick).setup().get();
        // Every pixel of the screen bitmap is the fill colour, so the result is #FF3366CC, that
        // colour with full alpha, whichever point the button moves to.
        picker.findViewById(com.evlanor.yichujifa.pro.R.id.findColor_right).performClick();
        picker.onOptionsItemSelected(new RoboMenuItem(com.evlanor.yichujifa.pro.R.id.action_done));
        assertEquals("#FF3366CC", picked[0]);

        Rect[] region = new Rect[1];
        Bitmap[] cut = new Bitmap[1];
        Intent mark = ConfigIntentBuilder.create().put("bitmap", screen)
                .put("callback", (CapScreenActivity.CaptureCallback) (rect, bitmap) -> {
                    region[0] = rect;
                    cut[0] = bitmap;
                }).applyTo(new Intent(RuntimeEnvironment.getApplication(), CapScreenActivity.class));
        CapScreenActivity capture = Robolectric.buildActivity(CapScreenActivity.class, mark).setup().get();
        long now = SystemClock.uptimeMillis();
        // Dragging from (10, 10) to (60, 50) must mark Rect(10, 10, 60, 50), which is 50 wide and
        // 40 high, hand over a 50-pixel-wide cut, and finish the activity.
        capture.markSizeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        capture.markSizeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 50, 0));
        capture.markSizeView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 50, 0));
        assertEquals(new Rect(10, 10, 60, 50), region[0]);
        assertEquals(50, cut[0].getWidth());
        assertTrue(capture.isFinishing());
    }
}
