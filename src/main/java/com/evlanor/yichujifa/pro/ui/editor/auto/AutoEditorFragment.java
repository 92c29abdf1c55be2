/*
 * Edits a script as a list of instruction rows in a RecyclerView, loading it by parsing into
 * Config pairs plus rows, and rebuilding the text by printing the rows after a header made from
 * that config. Undo and redo are two stacks of AdapterEvent records: type 0 is insert, 1 is swap
 * and 2 is delete. Every new edit, whether it comes from EventBus, a drag or onPostAction, is
 * pushed on the undo stack and clears the redo stack. Bottom menu windows are layered on a stack
 * that EventBus events push and pop. Running the script parses the generated text, and each step
 * is moved to the UI thread to highlight its row through adjustIndex. onViewReady builds the
 * adapter over the shared instructions list and loadScript sets addItem; methods that use either
 * of these need the matching setup to have run first.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto;

import metadata.Metadata;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import events.ScriptContextHolder;
import events.ScriptRuntimeHolder;

import butterknife.BindView;

import keyboard.KeyboardHelper;

import com.calvevan.codeutils.util.SnackbarUtils;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.service.accessibility.AccessibilityService;
import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;
import com.evlanor.yichujifa.pro.ui.base.BaseActivity;
import com.evlanor.yichujifa.pro.ui.editor.EditorFragment;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.AutoInstructionFirstView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstructionAdapter;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.For;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.If;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.Sub;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic.While;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Collimation;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;
import com.evlanor.yichujifa.pro.ui.editor.auto.variable.VariableView;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import app.ui.animation.OverlayPermission;
import app.ui.animation.DensityUtils;
import app.ui.animation.ToastUtil;

import accessibility.util.AccessibilityUtils;

import fragment.AddInstructionItem;

import app.console.FloatConsoleView;
import app.console.LogConsole;

import app.script.ScriptPrinter;

import app.instruction.AutoEditorFloatMenu;
import app.instruction.FollowNameSource;

import app.editor2.InstructionFactory;

import app.model.item.CodeBlock;
import app.model.item.FunctionNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.OpCode;
import app.model.item.PairNode;
import app.model.item.ScriptContext;

import event.AdapterEvent;
import editing.ContentTouchListener;

import intent.ConfigIntentBuilder;

import runner.MainRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 自动模式
 */
public class AutoEditorFragment extends EditorFragment implements KeyboardHelper.KeyboardListener, FollowNameSource {

    /**
     * Filled only by undo(), which moves events here from undoStack; redo() replays them. It is
     * cleared whenever a new edit is recorded.
     */
    public Stack<AdapterEvent> redoStack = new Stack<>();
    /**
     * Holds every recorded edit. The argument layout read by undo and redo is (index, instruction)
     * for types 0 and 2, and (source holder, target holder) for type 1.
     */
    public Stack<AdapterEvent> undoStack = new Stack<>();
    /**
     * When false, onViewReady leaves out the first menu window, showBottomMenu posts the fragment
     * on EventBus instead, and the variable panel never opens.
     */
    private boolean showBottomWindow = true;
    private boolean enableLegacyMode = true;
    /**
     * Menu windows layered inside bottomWindow, with the visible one on top; the back key hides
     * the top window.
     */
    private Stack<BottomMenuWindow> menuWindowStack = new Stack<>();

    @BindView(R.id.bottom_window) public FrameLayout bottomWindow;
    @BindView(R.id.recyclerView) public RecyclerView recyclerView;

    /**
     * Shared with the adapter, so the adapter's inserts, removes and swaps change this list. After
     * a load its last row is addItem. The list is also the lock object for the scans in this
     * class.
     */
    public List<BaseInstruction> instructions = new ArrayList<>();
    public BaseInstructionAdapter adapter;
    /**
     * Context of the latest run. It stays null until runScript first succeeds in parsing, and the
     * stop menu item and the back key read it.
     */
    private ScriptContext scriptRunner;

    private AutoInstructionFirstView firstView;
    private BottomMenuWindow firstMenuWindow;

    /**
     * Replaced on every load and read by adjustIndex and onAddInstruction, so those need setCode
     * to have run.
     */
    private AddInstructionItem addItem;// 向集合中添加元素的那个点

    public FloatConsoleView console;
    public VariableView variableView;

    private Menu optionsMenu;// 菜单
    private MenuInflater menuInflater;

    private Collimation collimation; // 准星
    /**
     * The crosshair and its controller are created together, once, after overlay permission is
     * granted.
     */
    private AutoEditorFloatMenu collimationController;// 控制准星的浮动控制窗口

    /**
     * Replaced as a whole only on a successful load; its text form is placed before the generated
     * script.
     */
    private Metadata instructionConfig = new Metadata(); // 指令的全局配置
    /**
     * When a load fails, the previous rows and config stay in place.
     */
    private boolean parseFailed = false; // 加载失败标记

    /**
     * 返回指令在集合中真实的位置
     *
     * @param instruction 脚本中的指令
     * @return 真实的位置
     */
    private int adjustIndex(Instruction instruction) {
        // Script line numbers count only real instructions, but the list also holds the add row;
        // rows after it sit one index later.
        if (null == addItem.getViewHolder()) {
            return instruction.line;
        }

        int idx = addItem.getViewHolder().getAdapterPosition();
        // -1 means the holder has no adapter position, so the line number is used unchanged.
        if (idx == -1) {
            return instruction.line;
        }

        return idx < instruction.line ? instruction.line + 1 : instruction.line;
    }

    /**
     * The argument goes into the same parse slot where runScript passes the generated script text,
     * next to the fragment's own filePath field.
     */
    private void loadScript(String filePath) {
        // Blank or whitespace-only input resets the editor to just the add row, with empty config
        // left as it was.
        if (filePath.trim().isEmpty()) {
            instructions.clear();
            addItem = new AddInstructionItem(this);
            instructions.add(addItem);// 默认给一个可添加元素的（用来新增指令）
            if (adapter != null) adapter.notifyDataSetChanged();
            return;
        }

        try {
            Metadata config = new Metadata();
            List<BaseInstruction> resultInstructions = new ArrayList<>();
            // This local list shadows the field; the field is reached through this.instructions
            // below.
            List<Instruction> instructions = ScriptManager.getInstance().parse(this.filePath, filePath).getContext().getInstructions();

            for (Instruction instruction : instructions) {
                // Config instructions become entries in a fresh Metadata and produce no rows.
                if (instruction.opcode == OpCode.Config) {
                    PairNode node = (PairNode) instruction.operand;
                    config.put(node);
                } else {
                    // One parsed instruction can produce several rows, since a list comes back.
                    List<BaseInstruction> baseInstructions = InstructionFactory.getInstance().createInstructions(instruction, 0);
                    resultInstructions.addAll(baseInstructions);
                }
            }

            // Everything was built in temporaries first, so an exception above leaves the current
            // rows and config untouched.
            parseFailed = false;
            resultInstructions.add(addItem = new AddInstructionItem(this));// 由于解析完成，添加向集合添加新元素的那个点
            this.instructions.clear();// 解析成功，清除当前的指令
            this.instructions.addAll(resultInstructions);// 添加新指令集合
            this.instructionConfig = config;// 添加新的配置对象

            if (adapter != null) adapter.notifyDataSetChanged();
        } catch (Exception e) {
            // 脚本解析失败
            e.printStackTrace();

            // -2：提示条不自动消失
            SnackbarUtils.with(getView()).setAction("知道了", AutoEditorFragment::dismissSnackbar).setMessage(e.getMessage()).setDuration(-2).show();
            // The flag stays set until the next successful load.
            parseFailed = true;
        }
    }

    private static void dismissSnackbar(View view) {
        SnackbarUtils.dismiss();
    }

    /**
     * Hides the old window and shows the new one, both animated.
     */
    private static void animateWindowSwap(BottomMenuWindow fromWindow, BottomMenuWindow target) {
        fromWindow.hide(true);
        target.show(true);
    }

    /**
     * Has the DialogInterface.OnClickListener shape so it can be passed as a method reference;
     * both accessibility handlers open the same settings screen.
     */
    private void openAccessibilitySettings(DialogInterface dialog, int which) {
        AccessibilityUtils.openAccessibilitySettings(requireContext());
    }

    private void openAccessibilityRestartSettings(DialogInterface dialog, int which) {
        AccessibilityUtils.openAccessibilitySettings(requireContext());
    }

    private void openOverlayPermissionSettings(DialogInterface dialog, int which) {
        OverlayPermission.openSettings(requireContext());
    }

    /**
     * Selecting a point with the crosshair opens its floating control menu.
     */
    private void onCollimationSelected(int x, int y) {
        collimationController.show();
    }

    /**
     * Text form of the current config, placed before the script body.
     */
    private String getConfigHeader() {
        return instructionConfig.toText();
    }

    @Override
    public String getCode() {
        return generateScript();
    }

    @Override
    public void redo() {
        // isDirty is true exactly when the redo stack is non-empty, so the pop below never sees an
        // empty stack.
        if (!this.isDirty()) return;

        // The event goes back on the undo stack so the same change can be undone again.
        AdapterEvent event = redoStack.pop();
        undoStack.push(event);

        switch (event.getType()) {
            case 0: // 插入
                adapter.insertInstruction((Integer) event.getArg(0), (BaseInstruction) event.getArg(1));
                break;
            case 1: // 交换
                // Swaps the holders in their original order.
                adapter.swapHolders((RecyclerView.ViewHolder) event.getArg(0), (RecyclerView.ViewHolder) event.getArg(1));
                break;
            case 2: // 删除
                adapter.removeInstruction((Integer) event.getArg(0));
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + event.getType());
        }
    }

    @Override
    public void setCode(String filePath) {
        loadScript(filePath);
    }

    @Override
    public void undo() {
        // isReadOnly is true exactly when the undo stack is non-empty, which guards the pop below.
        if (!this.isReadOnly()) return;

        AdapterEvent event = undoStack.pop();
        redoStack.push(event);

        switch (event.getType()) {
            case 0: // 插入
                // Undoing an insert removes the row at the recorded index.
                adapter.removeInstruction((Integer) event.getArg(0));
                break;
            case 1: // 交换
                // The holder order is reversed from the recorded swap.
                adapter.swapHolders((RecyclerView.ViewHolder) event.getArg(1), (RecyclerView.ViewHolder) event.getArg(0));
                break;
            case 2: // 删除
                // Undoing a delete puts the stored instruction back at its index.
                adapter.insertInstruction((Integer) event.getArg(0), (BaseInstruction) event.getArg(1));
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + event.getType());
        }
    }

    /**
     * Collapses one If, Sub, While or For block per pass, then calls itself again until a pass
     * finds nothing expanded. The recursion depth equals the number of collapses.
     */
    public void collapseAll() {
        boolean anyInterrupt = false;

        synchronized (instructions) {
            for (BaseInstruction instruction : instructions) {
                if ((instruction instanceof If
                        || instruction instanceof Sub
                        || instruction instanceof While
                        || instruction instanceof For) && instruction.isExpand()) {
                    anyInterrupt = true;
                    instruction.collpose();
                    break;//item折叠以后整个集合状态改变，所以立即停止迭代避免异常抛出
                }
            }
        }

        // The recursive call happens after the lock is released, and it stops once a full pass
        // changes nothing.
        if (anyInterrupt) {
            collapseAll();
        }
    }

    /**
     * Mirrors collapseAll: it expands one collapsed block per pass and repeats until a pass
     * expands none.
     */
    public void expandAll() {
        boolean anyInterrupt = false;

        synchronized (instructions) {
            for (BaseInstruction instruction : instructions) {
                if ((instruction instanceof If
                        || instruction instanceof Sub
                        || instruction instanceof While
                        || instruction instanceof For) && !instruction.isExpand()) {
                    anyInterrupt = true;
                    instruction.expand();
                    break;//item展开以后整个集合状态改变，所以立即停止迭代避免异常抛出
                }
            }
        }

        if (anyInterrupt) {
            expandAll();
        }
    }

    /**
     * Global variables come first, then names from VAR rows. MemberRef names are added without a
     * duplicate check, while function parameters are checked against the names collected so far.
     * Example: global a, VAR a, and function f(a, b) give [a, a, b].
     */
    public List<String> getAllVariableNames() {
        List<String> names = new ArrayList<>();

        for (MemberRef mr : ScriptManager.getInstance().getGobalVariables()) {
            names.add(mr.getName());
        }

        synchronized (instructions) {
            for (BaseInstruction instruction : instructions) {
                if (instruction.getInstructionCode() == OpCode.VAR) {
                    if (instruction.getInstruction().operand instanceof MemberRef) {
                        names.add(((MemberRef) instruction.getInstruction().operand).getName());
                    }
                    // Only the parameters of a function are added here; its name comes from
                    // getNames.
                    if (instruction.getInstruction().operand instanceof FunctionNode) {
                        FunctionNode node = (FunctionNode) instruction.getInstruction().operand;
                        for (MemberRef ref : node.params) {
                            if (!names.contains(ref.getName())) {
                                names.add(ref.getName());
                            }
                        }
                    }
                }
            }
        }

        return names;
    }

    public AutoInstructionFirstView getFirstView() {
        return firstView;
    }

    public BottomMenuWindow getFirstMenuWindow() {
        return firstMenuWindow;
    }

    public Metadata getInstructionConfig() {
        return instructionConfig;
    }

    /**
     * Returns null when no window is stacked.
     */
    public BottomMenuWindow getTopMenuWindow() {
        BottomMenuWindow topWindow = null;

        if (!menuWindowStack.empty()) {
            topWindow = menuWindowStack.peek();
        }

        return topWindow;
    }

    public boolean isParseFailed() {
        return parseFailed;
    }

    /**
     * Names of the functions declared by VAR rows whose operand is a FunctionNode; onViewReady
     * passes this method to AutoInstructionFirstView as a supplier.
     */
    @Override
    public List<String> getNames() {
        List<String> functionNames = new ArrayList<>();
        synchronized (instructions) {
            for (BaseInstruction instruction : instructions) {
                if (instruction.getInstructionCode() == OpCode.VAR
                        && instruction.getInstruction().operand instanceof FunctionNode) {
                    functionNames.add(((FunctionNode) instruction.getInstruction().operand).name);
                }
            }
        }

        return functionNames;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean open, int keyboardHeightInPx) {
        // The focused view can be null, and then both instanceof checks below are false.
        View holderView = getActivity().getCurrentFocus();

        // When the keyboard closes, focus is taken off the text field that had it.
        if (!open && holderView instanceof EditText) {
            EditText txt = (EditText) holderView;
            txt.clearFocus();
        }

        // The panel opens only while the keyboard is open over a VariableEdittext and bottom
        // windows are enabled; its name list is rebuilt each time it opens.
        boolean shouldShowVariables = open && (holderView instanceof VariableEdittext);
        if (!this.showBottomWindow) {
            shouldShowVariables = false;
        }

        if (shouldShowVariables) {
            variableView.setVariables(getAllVariableNames());
            variableView.show();
        } else {
            variableView.hide();
        }
    }

    /**
     * With windows enabled and something stacked, the top window is shown again. Otherwise the
     * fragment itself is posted on EventBus for other subscribers.
     */
    public void showBottomMenu() {
        if (this.showBottomWindow && this.getTopMenuWindow() != null) {
            this.getTopMenuWindow().show(true);
        } else {
            EventBus.getDefault().post(this);
        }
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_editor, null);
    }

    /**
     * Stops at the first row whose assertCheck throws a RuntimeException: it shows the message,
     * marks the row, scrolls to it and redraws it, then returns false. It returns true only when
     * every row passes, the add row included.
     */
    public boolean checkAllInstructions() {
        for (int i = 0; i < instructions.size(); i++) {
            BaseInstruction instruction = instructions.get(i);
            try {
                instruction.assertCheck();
            } catch (RuntimeException e) {
                showMessage(e.getMessage());
                instruction.waringError();
                recyclerView.smoothScrollToPosition(i);
                recyclerView.getAdapter().notifyItemChanged(i);

                return false;
            }
        }

        return true;
    }

    public void setConsoleView(FloatConsoleView console) {
        this.console = console;
    }

    public void setShowBottomWindow(boolean showBottomWindow) {
        this.showBottomWindow = showBottomWindow;
    }

    public void setEnableLegacyMode(boolean enableLegacyMode) {
        this.enableLegacyMode = enableLegacyMode;
    }

    public void checkPermissionsAndShowDialogs() {
        // 检查无障碍服务状态
        if (BaseAccessibilityService.getInstance() == null) {
            // A missing accessibility service and one that is present but not connected get
            // different dialogs. The overlay check below runs regardless, so two dialogs can
            // appear.
            new AlertDialog.Builder(requireContext())
                    .setTitle("提示")
                    .setMessage("建议您开启无障碍权限，方便添加动作")
                    .setPositiveButton("确定", this::openAccessibilitySettings)
                    .show();
        } else if (!((AccessibilityService) BaseAccessibilityService.getInstance()).isConnected()) {
            // 检查无障碍服务连接状态
            new AlertDialog.Builder(requireContext())
                    .setTitle("提示")
                    .setMessage("无障碍服务已开启，但没有运行，您可以尝试重新启用无障碍或重启应用、手机")
                    .setPositiveButton("确定", this::openAccessibilityRestartSettings)
                    .show();
        }

        // 检查悬浮窗权限
        if (!OverlayPermission.canDrawOverlays(requireContext())) {
            // The crosshair is set up and shown only after overlay permission is granted.
            new AlertDialog.Builder(requireContext())
                    .setTitle("提示")
                    .setMessage("您需要开启悬浮窗权限，才能添加动作")
                    .setPositiveButton("确定", this::openOverlayPermissionSettings)
                    .show();
        } else {
            // 初始化准星（如果尚未初始化）
            if (collimation == null) {
                // Uses the accessibility service as the context when an instance exists, otherwise
                // the fragment's context; the crosshair is 35 dp in both dimensions.
                collimation = new Collimation(
                        BaseAccessibilityService.getInstance() != null ? BaseAccessibilityService.getInstance() : requireContext(),
                        true,
                        DensityUtils.dp2px(35.0F),
                        DensityUtils.dp2px(35.0F)
                );
                collimation.setSelected(this::onCollimationSelected);
                // Built once and reused on later calls; the crosshair itself is shown again on
                // every call.
                collimationController = new AutoEditorFloatMenu(requireContext(), this, collimation);
            }

            collimation.show();// 展示准星

            // 展示动作添加提示
            MainRunner.run("onAddInstruction", this::showAddInstructionHint);
        }
    }

    /**
     * Static hint on how to add an action with the crosshair; the button only closes the dialog.
     */
    private void showAddInstructionHint() {
        new AlertDialog.Builder(requireContext())
                .setTitle("提示")
                .setMessage("拖动准星，将准星移动到指定位置，再次点击准星即可添加动作")
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * Points the console at this run's log and swaps the run item for stop; optionsMenu must
     * already be set by onCreateOptionsMenu.
     */
    private void showRunningState() {
        console.clearEntries();
        console.setConsole(LogConsole.getConsole(scriptRunner));

        optionsMenu.findItem(R.id.action_run).setVisible(false);
        optionsMenu.findItem(R.id.action_stop).setVisible(true);
    }

    private void showStoppedState() {
        optionsMenu.findItem(R.id.action_stop).setVisible(false);
        optionsMenu.findItem(R.id.action_run).setVisible(true);
    }

    /**
     * Turns the current rows into text, parses it into a new context, prepares it, attaches the
     * step listener and starts it asynchronously. A parse or setup exception shows a toast and
     * redraws the rows.
     */
    public void runScript() {
        final String script = generateScript();
        final ScriptManager scriptManager = ScriptManager.getInstance();

        try {
            scriptRunner = scriptManager.parse(filePath, script);
            scriptManager.preContext(scriptRunner);
            scriptManager.preLineCode(scriptRunner);
            // Callbacks switch to the UI thread with runOnUiThread before touching rows or the
            // menu, and they skip that work once the fragment has no activity.
            scriptRunner.setListener(new ScriptContext.Listener() {
                @Override
                public void onBeforeStep(Instruction instruction) {
                    super.onBeforeStep(instruction);
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> runInstruction(instruction));
                }

                @Override
                public void onAfterStep(Instruction instruction) {
                    super.onAfterStep(instruction);
                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(() -> stopInstruction(instruction));
                }

                // Comment steps are ignored.
                private void stopInstruction(Instruction instruction) {
                    if (instruction.opcode == OpCode.Comment) {
                        return;
                    }

                    int idx = adjustIndex(instruction);
                    // A step whose mapped index is past the end of the list, for example after
                    // rows were removed, is dropped.
                    if (idx >= instructions.size()) {
                        return;
                    }

                    BaseInstruction baseInstruction = instructions.get(idx);
                    baseInstruction.stop();
                }

                private void runInstruction(Instruction instruction) {
                    if (instruction.opcode == OpCode.Comment) {
                        return;
                    }

                    // Also drops steps that were queued before the run stopped.
                    if (scriptRunner.isStopped()) {
                        return;
                    }

                    int idx = adjustIndex(instruction);
                    if (idx >= instructions.size()) {
                        return;
                    }

                    recyclerView.smoothScrollToPosition(idx);
                    BaseInstruction baseInstruction = instructions.get(idx);
                    baseInstruction.run();
                }

                @Override
                public void onStart() {
                    // Registers the context with the manager and announces it with a
                    // ScriptRuntimeHolder before any UI work.
                    scriptManager.safeAdd(scriptRunner);
                    EventBus.getDefault().post(new ScriptRuntimeHolder(scriptRunner));

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(AutoEditorFragment.this::showRunningState);
                }

                @Override
                public void onError(Throwable e) {
                    // A null Throwable skips the error reporting but still runs the cleanup below;
                    // the rows are redrawn 200 ms after an error.
                    if (e != null) {
                        LogConsole.getConsole(scriptRunner).error(e);
                        ToastUtil.show(e.getMessage());
                        recyclerView.postDelayed(this::notifyAdapterChanged, 200L);
                    }

                    // Unregisters and releases the context and posts a ScriptContextHolder, even
                    // when the activity is already gone.
                    scriptManager.safeRemove(scriptRunner);
                    scriptManager.releaseContext(scriptRunner);
                    EventBus.getDefault().post(new ScriptContextHolder(scriptRunner));

                    if (getActivity() == null) {
                        return;
                    }

                    getActivity().runOnUiThread(AutoEditorFragment.this::showStoppedState);
                }

                private void notifyAdapterChanged() {
                    adapter.notifyDataSetChanged();
                }
            });

            scriptRunner.startAsync();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(e.getMessage());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rows come from the adapter's getRealInstructions and are printed as one Context-scope
     * CodeBlock. The script body is trimmed, but the config header is prepended as it is.
     */
    public String generateScript() {
        CodeBlock codeBlock = new CodeBlock(CodeBlock.ScopeKind.Context);

        List<BaseInstruction> instructions = adapter.getRealInstructions();
        for (BaseInstruction instruction : instructions) {
            codeBlock.addInstruction(instruction.getInstruction());
        }

        ScriptPrinter printer = new ScriptPrinter(codeBlock, 0);
        String script = printer.toText();

        return getConfigHeader() + script.trim();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddInstruction(BaseInstruction instruction) {
        // New rows go at the add row's position, so they appear just above it. If the add row has
        // no holder, size minus 1 is used instead: with four rows plus the add row, idx is 4 and
        // the add row moves to 5.
        int idx = addItem.getViewHolder() == null ? instructions.size() - 1 : addItem.getViewHolder().getAdapterPosition();
        // Recorded as a type 0 event before inserting, and the redo history is then dropped.
        undoStack.push(new AdapterEvent(0, idx, instruction));
        adapter.insertInstruction(idx, instruction);
        redoStack.clear();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriptions outlive view
        // recreation.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // 加载菜单并保存菜单对象和膨胀器
        inflater.inflate(R.menu.activity_simple_editor, menu);
        this.optionsMenu = menu;
        this.menuInflater = inflater;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (collimation != null) {
            collimation.hide();// 隐藏准星
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMenuWindowEvent(BottomMenuWindow bottomMenuWindow) {
        if (menuWindowStack.search(bottomMenuWindow) == -1) {
            // Needs a window already on the stack.
            BottomMenuWindow fromWindow = menuWindowStack.peek();
            menuWindowStack.push(bottomMenuWindow);
            bottomWindow.addView(bottomMenuWindow.getContentView());
            // Posting waits until the new view is attached before the animated swap runs.
            bottomMenuWindow.getContentView().post(() -> animateWindowSwap(fromWindow, bottomMenuWindow));
        } else {
            menuWindowStack.pop().hide(true);
            bottomWindow.removeView(bottomMenuWindow.getContentView());
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_undo:
                AutoEditorFragment.this.undo();
                break;
            case R.id.action_redo:
                AutoEditorFragment.this.redo();
                break;
            case R.id.action_run:
                runScript();
                break;
            case R.id.action_stop:
                // Terminates only when a run exists and hasn't stopped yet.
                if (scriptRunner != null && !scriptRunner.isStopped()) {
                    scriptRunner.terminate(null);
                }
                break;
            case R.id.action_config:
                // The current config is passed to AutoConfigActivity under the key "config".
                Intent intent = new Intent(getContext(), AutoConfigActivity.class);
                ConfigIntentBuilder.create().put("config", instructionConfig).applyTo(intent);
                getContext().startActivity(intent);
                break;
            case R.id.action_console:
                // Requires setConsoleView to have been called first.
                if (console.isShowing()) {
                    console.hide();
                } else {
                    console.show();
                }
                break;
        }

        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostAction(AdapterEvent r) {
        undoStack.push(r);
        redoStack.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row on each resume, such as on return from the config screen, so the
        // adapter must already exist.
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The superclass isn't called and the bundle is cleared, so no fragment state is saved
        // here.
        outState.clear();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewReady() {
        // Builds the editor once its view exists: the first menu window, the adapter over the
        // shared list, drag handling, the keyboard listener, the variable panel and the back-key
        // handling.
        View firstView = View.inflate(getContext(), R.layout.activity_auto_editor_bottom_tool_first, null);

        firstMenuWindow = new BottomMenuWindow(firstView, true);
        // The first view reads function names through getNames each time it needs them.
        this.firstView = new AutoInstructionFirstView(this.firstMenuWindow, this::getNames);

        if (this.showBottomWindow) {
            bottomWindow.addView(firstView);
            menuWindowStack.push(firstMenuWindow);
        }

        adapter = new BaseInstructionAdapter(getContext(), this, recyclerView, instructions);

        // ItemTouchHelper的回调
        TouchSwipe swipe = new TouchSwipe();
        swipe.setListener(new TouchSwipe.SwipeListener() {
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                // A drag is recorded as a type 0-style history entry of type 1, with the holders
                // in drag order, before the swap is made.
                undoStack.push(new AdapterEvent(1, srcHolder, targetHolder));
                redoStack.clear();
                adapter.swapHolders(srcHolder, targetHolder);
                return true;
            }

            @Override
            public void onItemSelected(RecyclerView.ViewHolder holder) {
                adapter.onHolderSelected(holder);
            }
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipe);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter receives the same helper so it can work with it directly.
        adapter.setTouchHelper(itemTouchHelper);

        recyclerView.setLayoutManager(new UnExceptionLinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnTouchListener(new ContentTouchListener(getActivity()));
        // Keyboard changes are reported to onKeyboardVisibilityChanged.
        new KeyboardHelper(getActivity()).setListener(this).start();
        variableView = new VariableView(findView(R.id.variable_panel));

        ((BaseActivity) getActivity()).addActivityCallback(new BaseActivity.ActivityCallbacks() {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // The back key is consumed while the top menu is shown, which hides it, or while a
                // script is still running; otherwise it passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // 监听到返回按钮点击事件
                    if (getTopMenuWindow() != null && getTopMenuWindow().isShown()) {
                        getTopMenuWindow().hide(true);
                        return true;
                    }
                    if (scriptRunner != null && !scriptRunner.isStopped()) {
                        return true;
                    }
                }
                return false;
            }
        });

        // The permission checks run on every view creation.
        checkPermissionsAndShowDialogs();
    }

    @Override
    public boolean isDirty() {
        // True when there is something to redo.
        return redoStack.size() > 0;
    }

    @Override
    public boolean isReadOnly() {
        // True when there is something to undo.
        return undoStack.size() > 0;
    }

    /** The add row's button opens the instruction picker. */
    public void addInstruction() {
        showBottomMenu();
    }

    /** The script's resources are kept under its file's path. */
    public String getScriptId() {
        return getFilePath();
    }

    /**
     * Same value as getScriptId, the file path.
     */
    public String getName() {
        return getScriptId();
    }

    /**
     * Alias for setConsoleView.
     */
    public void setConsole(FloatConsoleView console) {
        setConsoleView(console);
    }
}
