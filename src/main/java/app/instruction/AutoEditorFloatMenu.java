/*
 * A floating popup for the auto editor that turns instructions picked from a bottom tool menu into
 * configured instruction objects and posts each one on the default EventBus. A pick arrives
 * through onInstructionsAdded and is sent through addInstruction. That method fills the new
 * instruction's function arguments in one of three ways: straight from the crosshair point, from
 * an input or choice dialog, or from a screenshot. Types with no handler are posted unchanged.
 * createView must run before show or onInstructionsAdded, because it builds the menu window and
 * the float view that both of those use.
 */
package app.instruction;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.model.item.CallNode;
import app.popup.BasePopup;
import app.popup.MessageDialogs;
import app.popup.RegionSelectDialog;
import app.ui.animation.BitmapUtils;
import app.ui.animation.RunPrecheck;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.auto.AutoEditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.AutoInstructionFloatView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.Click;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindColor;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindImage;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.FindText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.InputText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.LongClick;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.ScanAndClickText;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.SwipeLine;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility.SwipeScreen;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app.Toast;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Sleep;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Collimation;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SelectColorActivity;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.widget.dialog.SwipeLineDialog;

import org.greenrobot.eventbus.EventBus;

import app.window.OverlayUtils;

import intent.ConfigIntentBuilder;
import capture.ScreenCapture;

import value.NullValue;
import value.NumberParam;
import value.StringValue;

import listener.InstructionListener;

import java.util.Iterator;
import java.util.List;

public class AutoEditorFloatMenu extends BasePopup implements InstructionListener {

    /**
     * Instruction picker built over the menu window; it reports picks back to this popup as its
     * InstructionListener.
     */
    private AutoInstructionFloatView floatView;

    /**
     * Source of the selected screen point (getSelectX/getSelectY) used as coordinates by click,
     * long click and input-text instructions.
     */
    private Collimation collimation;

    /**
     * Passed to the float view, and its file path picks the script resources where captured image
     * regions are saved.
     */
    private AutoEditorFragment fragment;

    private BottomMenuWindow menuWindow;
    private Context context;

    public AutoEditorFloatMenu(Context context, AutoEditorFragment fragment, Collimation collimation) {
        super(context);
        this.collimation = collimation;
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Reads the crosshair point at call time and stores it as function children 0 and 1. For
     * example, a point of (540, 1200) gives child 0 = 540 and child 1 = 1200.
     */
    private void addClickInstruction() {
        Click str = new Click();
        str.getFunction().setChild(0, new NumberParam(Integer.valueOf(this.collimation.getSelectX())));
        str.getFunction().setChild(1, new NumberParam(Integer.valueOf(this.collimation.getSelectY())));
        EventBus.getDefault().post(str);
    }

    /**
     * When capture is not ready, this only requests it and returns, so no instruction is added on
     * this call. Otherwise the current screenshot is handed to the colour picker, and onColorFound
     * later builds the instruction. A null bitmap shows the failure message instead.
     */
    private void addFindColorInstruction() {
        if (!ScreenCapture.getInstance().isReady()) {
            ScreenCapture.getInstance().requestCapture(context);
            return;
        }
        Bitmap b = ScreenCapture.getInstance().getBitmap();
        if (b != null) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            Intent intent = new Intent(context, SelectColorActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The callback and bitmap travel through ConfigIntentBuilder attached to the intent,
            // not as intent extras.
            ConfigIntentBuilder.getInstance().put("callback", (SelectColorActivity.ColorCallback) (color, hex) -> onColorFound(color, hex)).put("bitmap", b).attachTo(intent);
            context.startActivity(intent);
            return;
        }
        MessageDialogs.showMessage(context, "提示", "截图失败，请查看系统日志");
    }

    /**
     * Same readiness gate as find-colour. When capture is ready, the user drags out a region, and
     * onImageCaptured turns it into the instruction.
     */
    private void addFindImageInstruction() {
        if (!ScreenCapture.getInstance().isReady()) {
            ScreenCapture.getInstance().requestCapture(context);
        } else {
            new RegionSelectDialog(context).setTitle("请滑动截取屏幕区域").setOnRegionSelected(rect -> onImageCaptured(rect)).show();
        }
    }

    /**
     * The dialog only collects text. The instruction is built in onFindTextInput after the user
     * confirms.
     */
    private void addFindTextInstruction() {
        MaterialDialog d = new MaterialDialog.Builder(context).title("寻找文字").inputType(4096).input("请输入内容", "", (materialDialog, charSequence) -> onFindTextInput(materialDialog, charSequence)).build();
        // The window type has to be set before show(), because a window's type cannot change once
        // it has been added.
        d.getWindow().setType(OverlayUtils.getDefaultWindowType());
        d.show();
    }

    private void addInputTextInstruction() {
        MaterialDialog d = new MaterialDialog.Builder(context).title("在此输入内容").inputType(4096).input("请输入内容", "", (materialDialog, charSequence) -> onInputTextInput(materialDialog, charSequence)).build();
        d.getWindow().setType(OverlayUtils.getDefaultWindowType());
        d.show();
    }

    private void addLongClickInstruction() {
        LongClick str = new LongClick();
        str.getFunction().setChild(0, new NumberParam(Integer.valueOf(this.collimation.getSelectX())));
        str.getFunction().setChild(1, new NumberParam(Integer.valueOf(this.collimation.getSelectY())));
        EventBus.getDefault().post(str);
    }

    private void addScanAndClickTextInstruction() {
        MaterialDialog d = new MaterialDialog.Builder(context).title("寻找文字点击").inputType(4096).input("请输入内容", "", (materialDialog, charSequence) -> onScanTextInput(materialDialog, charSequence)).build();
        d.getWindow().setType(OverlayUtils.getDefaultWindowType());
        d.show();
    }

    /**
     * The input must parse as an int. Empty text, decimals such as "1.5" and values beyond the int
     * range throw NumberFormatException, which shows its message and adds nothing. "1500" becomes
     * child 0 = 1500.
     */
    private void addSleepInstruction() {
        MaterialDialog d = new MaterialDialog.Builder(context).title("请输入等待时间(毫秒)").inputType(4096).input("1000毫秒 = 1秒", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                try {
                    int i = Integer.parseInt(charSequence.toString());
                    Sleep str = new Sleep();
                    str.getFunction().setChild(0, new NumberParam(Integer.valueOf(i)));
                    EventBus.getDefault().post(str);
                } catch (NumberFormatException e) {
                    MessageDialogs.showMessage(AutoEditorFloatMenu.this.context, "提示", e.getMessage());
                }
            }
        }).build();
        d.getWindow().setType(OverlayUtils.getDefaultWindowType());
        d.show();
    }

    private void addSwipeLineInstruction() {
        new SwipeLineDialog(context, (a, b, x2, y2) -> onSwipeLineSelected(a, b, x2, y2)).show();
    }

    private void addSwipeScreenInstruction() {
        MessageDialogs.showItems(context, "选择滑动方向", new String[]{"向左滑动", "向右滑动", "向上滑动", "向下滑动"}, (dialog, which) -> onSwipeScreenSelected(dialog, which));
    }

    /**
     * Any text, including an empty string, becomes child 0 unchanged.
     */
    private void addToastInstruction() {
        MaterialDialog d = new MaterialDialog.Builder(context).title("弹出提示").inputType(4096).input("请输入消息内容", "", new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, CharSequence charSequence) {
                try {
                    Toast str = new Toast();
                    str.getFunction().setChild(0, new StringValue(charSequence.toString()));
                    EventBus.getDefault().post(str);
                } catch (NumberFormatException e) {
                    MessageDialogs.showMessage(AutoEditorFloatMenu.this.context, "提示", e.getMessage());
                }
            }
        }).build();
        d.getWindow().setType(OverlayUtils.getDefaultWindowType());
        d.show();
    }

    /**
     * Only the hex string is kept, as child 0. The integer colour from the callback is not used.
     */
    private static void onColorFound(int color, String hex) {
        FindColor str = new FindColor();
        str.getFunction().setChild(0, new StringValue(hex));
        EventBus.getDefault().post(str);
    }

    /**
     * Fetches the screenshot again when the region is chosen, crops it, and saves the crop into
     * the fragment's script resources. The returned string becomes child 0.
     */
    private void onImageCaptured(Rect region) {
        Bitmap full = ScreenCapture.getInstance().getBitmap();
        if (full == null) {
            MessageDialogs.showMessage(context, "提示", "截图失败，请查看系统日志");
            return;
        }
        Bitmap crop = BitmapUtils.crop(full, region);
        String encoded = ScriptManager.getInstance().getResources(this.fragment.getFilePath()).saveBitmap(crop);
        FindImage str = new FindImage();
        str.getFunction().setChild(0, new StringValue(encoded));
        EventBus.getDefault().post(str);
        // Both bitmaps are recycled only after posting. The instruction holds just the saved
        // string, not either bitmap.
        crop.recycle();
        full.recycle();
    }

    /**
     * Only the search text comes from the user. Child 1 is fixed as NullValue, and children 2 and
     * 3 are fixed at 0.
     */
    private void onFindTextInput(MaterialDialog dialog, CharSequence charSequence) {
        try {
            FindText str = new FindText();
            str.getFunction().setChild(0, new StringValue(charSequence.toString()));
            str.getFunction().setChild(1, NullValue.INSTANCE);
            str.getFunction().setChild(2, new NumberParam(Integer.valueOf(0)));
            str.getFunction().setChild(3, new NumberParam(Integer.valueOf(0)));
            EventBus.getDefault().post(str);
        } catch (NumberFormatException e) {
            MessageDialogs.showMessage(context, "提示", e.getMessage());
        }
    }

    private void onInputTextInput(MaterialDialog dialog, CharSequence charSequence) {
        try {
            InputText str = new InputText();
            // The crosshair point is read when the text is confirmed, not when the dialog opened,
            // so moving the crosshair in between changes the stored coordinates.
            str.getFunction().setChild(0, new NumberParam(Integer.valueOf(this.collimation.getSelectX())));
            str.getFunction().setChild(1, new NumberParam(Integer.valueOf(this.collimation.getSelectY())));
            str.getFunction().setChild(2, new StringValue(charSequence.toString()));
            EventBus.getDefault().post(str);
        } catch (NumberFormatException e) {
            MessageDialogs.showMessage(context, "提示", e.getMessage());
        }
    }

    private void onScanTextInput(MaterialDialog dialog, CharSequence charSequence) {
        try {
            ScanAndClickText str = new ScanAndClickText();
            str.getFunction().setChild(0, new StringValue(charSequence.toString()));
            EventBus.getDefault().post(str);
        } catch (NumberFormatException e) {
            MessageDialogs.showMessage(context, "提示", e.getMessage());
        }
    }

    /**
     * The four children follow the callback's order: start x, start y, end x, end y.
     */
    private static void onSwipeLineSelected(int startX, int startY, int endX, int endY) {
        SwipeLine str = new SwipeLine();
        CallNode fn = str.getFunction();
        fn.setChild(0, new NumberParam(Integer.valueOf(startX)));
        fn.setChild(1, new NumberParam(Integer.valueOf(startY)));
        fn.setChild(2, new NumberParam(Integer.valueOf(endX)));
        fn.setChild(3, new NumberParam(Integer.valueOf(endY)));
        EventBus.getDefault().post(str);
    }

    /**
     * which is the index into the option array: 0 left, 1 right, 2 up, 3 down. It is stored
     * directly as child 0, so reordering those options changes the stored meaning.
     */
    private static void onSwipeScreenSelected(DialogInterface dialog, int which) {
        SwipeScreen str = new SwipeScreen();
        str.getFunction().setChild(0, new NumberParam(Integer.valueOf(which)));
        EventBus.getDefault().post(str);
    }

    /**
     * Each instruction is dispatched in list order. Dialog-based types only open their dialogs and
     * return, so RunPrecheck.check runs before any dialog result is posted.
     */
    private void addInstructions(List<BaseInstruction> instructions) {
        Iterator<BaseInstruction> it = instructions.iterator();
        while (it.hasNext()) {
            addInstruction(it.next());
        }
        RunPrecheck.check();
    }

    @Override
    public View createView(Context context) {
        // menuWindow and floatView are only created here. onInstructionsAdded, show and
        // showBottomMenu rely on createView having run first.
        FrameLayout root = new FrameLayout(context);

        // The inflated layout backs the bottom menu window. The float view is built on that window
        // and the fragment, and this popup listens for its picks.
        View contentView = View.inflate(getContext(), R.layout.activity_auto_editor_bottom_tool_float, null);
        menuWindow = new BottomMenuWindow(contentView, true);
        floatView = new AutoInstructionFloatView(menuWindow, fragment);
        floatView.setItemListener(this);
        root.addView(contentView);
        return root;
    }

    @Override
    public void onInstructionsAdded(@NonNull List<BaseInstruction> list) {
        // The menu is hidden first, and the picks are dispatched 300 ms later on the float view's
        // handler.
        menuWindow.hide(true);
        floatView.view.postDelayed(() -> addInstructions(list), 300);
    }

    @Override
    public void show() {
        // The popup is shown before the menu window. The hide listener is attached only after a
        // 300 ms delay.
        super.show();
        menuWindow.show(true);
        rootView.postDelayed(() -> showBottomMenu(), 300);

    }

    private void showBottomMenu() {
        // Once attached, the listener closes the whole popup whenever the menu window reports
        // onHide. Before the 300 ms delay ends, hiding the menu does not close it.
        menuWindow.setListener(new BottomMenuWindow.StateListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onHide() {
                hide();
            }
        });
    }

    /**
     * Dispatches by type, and the first matching branch wins. For every listed type, a fresh
     * instance is built and posted and the passed object is not reused. Any other type is posted
     * as given, with no arguments filled in.
     */
    public void addInstruction(BaseInstruction instruction) {
        if (instruction instanceof Click) {
            addClickInstruction();
        } else if (instruction instanceof LongClick) {
            addLongClickInstruction();
        } else if (instruction instanceof FindImage) {
            addFindImageInstruction();
        } else if (instruction instanceof FindColor) {
            addFindColorInstruction();

        } else if (instruction instanceof SwipeScreen) {
            addSwipeScreenInstruction();
        } else if (instruction instanceof Sleep) {
            addSleepInstruction();
        } else if (instruction instanceof Toast) {
            addToastInstruction();
        } else if (instruction instanceof InputText) {
            addInputTextInstruction();
        } else if (instruction instanceof FindText) {
            addFindTextInstruction();
        } else if (instruction instanceof ScanAndClickText) {
            addScanAndClickTextInstruction();
        } else if (instruction instanceof SwipeLine) {
            addSwipeLineInstruction();
        } else {
            EventBus.getDefault().post(instruction);
        }

    }

}
