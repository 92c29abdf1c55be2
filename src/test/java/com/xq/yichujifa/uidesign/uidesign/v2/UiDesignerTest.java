/*
 * Robolectric tests that drive the layout tools end to end. A designer activity, opened on an
 * empty JSON layout file, adds a control from its picker dialog, drags it, edits its title in the
 * attribute drawer, saves the file and previews it. RunActivity turns a layout file's attributes
 * into view properties. Unknown control names and malformed layouts raise BuildException or leave
 * no root. MainActivity, the XML-based preview, builds nested views and reports an unknown tag
 * with a toast. The activities are built with setup(), so their lifecycle has reached resume
 * before any view is read.
 */
package com.xq.yichujifa.uidesign.uidesign.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xq.yichujifa.uidesign.R;
import com.xq.yichujifa.uidesign.uidesign.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import app.ui.widget.ButtonWidget;
import app.ui.widget.ViewWidget;
import callback.ActionCallback;
import exception.BuildException;
import intent.ConfigIntentBuilder;

@RunWith(RobolectricTestRunner.class)
public class UiDesignerTest {
    /**
     * TemporaryFolder gives every test a fresh directory and deletes it afterwards, so layout
     * files written by one test never reach another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The root "界面" object's "child" array holds three controls: a button at left 10 and top 20, a
     * text named hello with font size 20, and a spinner named pick with item 2 selected.
     */
    private static final String LAYOUT = "{\"界面\":{\"child\":[{\"node\":\"按钮\",\"标题\":\"确定\",\"左边\":\"10\",\"顶边\":\"20\"},"
            + "{\"node\":\"文本\",\"名称\":\"hello\",\"标题\":\"你好\",\"字体大小\":\"20\"},"
            + "{\"node\":\"下拉框\",\"名称\":\"pick\",\"当前选中项\":\"2\"}]}}";

    @Test
    public void designerAddsDragsEditsAndSavesAButton() throws Exception {
        File file = folder.newFile("page.json");
        // The file starts with an empty child list, so the added button is child 0 when the saved
        // file is read back.
        Files.write(file.toPath(), "{\"界面\":{\"child\":[]}}".getBytes(StandardCharsets.UTF_8));
        UiDesignActivity designer = Robolectric.buildActivity(UiDesignActivity.class,
                new Intent().putExtra("layout", file.getPath())).setup().get();

        designer.findViewById(R.id.item_view_add).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The "按钮" row is found by its position in listControlNames, so the click hits the button
        // control whatever order the names are in.
        int button = Arrays.asList(LayoutTreeBuilder.listControlNames().toArray()).indexOf("按钮");
        dialog.getListView().performItemClick(null, button, button);
        // Running the main looper for 500 ms lets anything the item click posted finish before
        // selectedNode is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(designer.selectedNode instanceof ButtonWidget);

        long now = SystemClock.uptimeMillis();
        // DOWN at (0,0) and then MOVE to (30,40) drags by 30 and 40 pixels. The save below expects
        // exactly 30 as 左边 and 40 as 顶边.
        designer.selectedView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        designer.selectedView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 30, 40, 0));

        designer.findViewById(R.id.item_view_edit).performClick();
        // attrList is measured and laid out at 600×4000, which gives it room for its rows as child
        // views for the loop below to search.
        designer.attrList.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        designer.attrList.layout(0, 0, 600, 4000);
        for (int i = 0; i < designer.attrList.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) designer.attrList.getChildAt(i);
            // Each row holds a label TextView at index 0 and its EditText at index 1; only the 标题
            // row is changed.
            if (((TextView) row.getChildAt(0)).getText().toString().equals("标题"))
                ((EditText) row.getChildAt(1)).setText("提交");
        }
        // Closing the drawer applies the edited attributes to the selected control, which the next
        // assert sees as the button's new text.
        designer.onDrawerClosed(designer.attrList);
        assertEquals("提交", ((TextView) designer.selectedNode.getView()).getText().toString());

        // Saving writes the tree back to the file named by the "layout" extra. Drag and edit both
        // show up in the JSON read back.
        designer.onMenuItemClick(new RoboMenuItem(R.id.action_save));
        JSONObject saved = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getJSONObject("界面").getJSONArray("child").getJSONObject(0);
        assertEquals("按钮", saved.getString("node"));
        assertEquals("提交", saved.getString("标题"));
        assertEquals(30f, saved.getFloatValue("左边"), 0.01f);
        assertEquals(40f, saved.getFloatValue("顶边"), 0.01f);

        // Robolectric records the activity that preview starts instead of launching it. The intent
        // is therefore taken from the shadow, and RunActivity is built from it by hand.
        designer.findViewById(R.id.item_preview).performClick();
        Intent preview = shadowOf(designer).getNextStartedActivity();
        RunActivity run = Robolectric.buildActivity(RunActivity.class, preview).setup().get();
        assertEquals("提交", ((TextView) ((ViewWidget<?>) run.getRootNode().getChildren().get(0)).getView()).getText().toString());

        // Without the "界面" root the layout is malformed, and the designer finishes itself during
        // startup.
        Files.write(file.toPath(), "{\"child\":[]}".getBytes(StandardCharsets.UTF_8));
        assertTrue(Robolectric.buildActivity(UiDesignActivity.class, new Intent().putExtra("layout", file.getPath())).setup().get().isFinishing());
    }

    @Test
    public void runActivityShowsALayoutFileWithItsAttributes() throws Exception {
        File file = folder.newFile("run.json");
        Files.write(file.toPath(), LAYOUT.getBytes(StandardCharsets.UTF_8));
        RunActivity run = Robolectric.buildActivity(RunActivity.class,
                new Intent().putExtra("layout", file.getPath())).setup().get();

        float density = run.getResources().getDisplayMetrics().density;
        TextView button = (TextView) ((ViewWidget<?>) run.getRootNode().getChildren().get(0)).getView();
        assertEquals("确定", button.getText().toString());
        // Left 10 and top 20 are dp: at density 2 they become an x of 20 and a y of 40 pixels. The
        // 0.5 tolerance covers rounding.
        assertEquals(10 * density, button.getX(), 0.5f);
        assertEquals(20 * density, button.getY(), 0.5f);
        TextView text = (TextView) ((ViewWidget<?>) run.findNode("hello")).getView();
        assertEquals("你好", text.getText().toString());
        // 字体大小 20 is in sp, so the expected text size is 20 × scaledDensity pixels.
        assertEquals(20 * run.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.5f);
        // The spinner is read only after the main looper has run for 300 ms, so any selection it
        // posted has taken effect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, ((Spinner) ((ViewWidget<?>) run.findNode("pick")).getView()).getSelectedItemPosition());
    }

    @Test
    public void unknownComponentsAndMalformedLayoutsAreRefused() throws Exception {
        try {
            // A name that is not one of the controls makes createControl throw, with a message
            // starting "未知的控件".
            LayoutTreeBuilder.createControl("飞机");
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage().startsWith("未知的控件"));
        }
        try {
            // createRoot gives the same error when a child node names an unknown control. It gives
            // "错误的结构" when the top key is not "界面".
            new LayoutTreeBuilder("{\"界面\":{\"child\":[{\"node\":\"飞机\"}]}}", null).createRoot();
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage().startsWith("未知的控件"));
        }
        try {
            new LayoutTreeBuilder("{\"page\":{}}", null).createRoot();
            fail();
        } catch (BuildException e) {
            assertTrue(e.getMessage().startsWith("错误的结构"));
        }
        // Here the extra is JSON text, not a file path. With no "界面" root, RunActivity leaves
        // getRootNode() null instead of failing.
        RunActivity run = Robolectric.buildActivity(RunActivity.class,
                new Intent().putExtra("layout", "{\"child\":[]}")).setup().get();
        assertNull(run.getRootNode());
    }

    @Test
    public void firstDesignerPreviewBuildsXmlLayoutsAndRefusesUnknownTags() {
        // In this XML, element names are control names, attributes are their properties, and
        // nested elements become child views.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("layout",
                "<界面><绝对容器 名称=\"box\"><按钮 名称=\"ok\" 标题=\"好\" 左边=\"10\"/></绝对容器></界面>")).setup();
        MainActivity preview = controller.get();
        TextView button = (TextView) preview.getViewByName("ok");
        assertEquals("好", button.getText().toString());
        // The button's parent is the view named box, so XML nesting becomes view nesting; left 10
        // is again converted as dp.
        assertEquals(preview.getViewByName("box"), button.getParent());
        assertEquals(10 * preview.getResources().getDisplayMetrics().density, button.getX(), 0.5f);
        boolean[] told = new boolean[1];
        // A new intent carrying a "callBack" ActionCallback makes MainActivity call onResult. told
        // is a one-element array so the anonymous class can set it.
        controller.newIntent(ConfigIntentBuilder.create().put("callBack", new ActionCallback() {
            @Override
            public void onResult(RunActivity activity, Bundle bundle) {
                told[0] = true;
            }
        }).applyTo(new Intent()));
        assertTrue(told[0]);

        // An unknown tag leaves layoutRoot null and is reported through a toast starting "未知的控件",
        // not through an exception.
        preview = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("layout", "<界面><飞机/></界面>")).setup().get();
        assertNull(preview.layoutRoot);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("未知的控件"));
    }
}
