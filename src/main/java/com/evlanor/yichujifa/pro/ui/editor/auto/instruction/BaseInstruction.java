/*
 * Models one instruction card in the automation editor. It holds the card's display names, nesting
 * level, script line and running/expanded/warning flags, plus an adapter and a view holder that
 * are attached after construction. Shared helpers turn editor text into parameter nodes and back:
 * the text is lexed, a lone identifier becomes a variable reference, and variables are shown as
 * braced spans. The card-styling and tool methods change the item view through ViewBinder, so most
 * of them need setViewHolder to have been called. Subclasses fill in the empty hooks and the
 * instruction accessors.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;

import androidx.annotation.NonNull;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.service.accessibility.BaseAccessibilityService;
import com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.AutoInstructionView;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.BaseInstructionViewHolder;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.CapTool;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Collimation;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;

import app.popup.MessageDialogs;

import app.ui.animation.OverlayPermission;
import app.ui.animation.DensityUtils;
import app.ui.animation.ToastUtil;

import app.view.InstructionViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import syntax.Operator;

import lexer.Token;

import error.ParseException;

import app.model.item.OpCode;
import app.model.item.BinaryExpr;
import app.model.item.MemberRef;
import app.model.item.Node;

import app.resource.ResourceStore;

import span.VariableSpan;

import value.NumberParam;
import value.StringValue;

public class BaseInstruction {
    /**
     * Both sizes are converted from dp to pixels once, when the class loads, using the display
     * density at that moment.
     */
    public static final int LINE_PADDING = DensityUtils.dp2px(10.0F);
    public static final int LINE_HEIGHT = DensityUtils.dp2px(40.0F);
    private String instructionName;
    private BaseInstructionViewHolder viewHolder;
    private BaseInstructionAdapter adapter;
    private int level;
    private int line;
    /**
     * The field is public and also exposed through isRunning(); only run and stop change it here.
     */
    public boolean isRunning = false;
    /**
     * Cards start expanded; expand and collpose flip this flag and restyle the card together.
     */
    public boolean isExpand = true;
    /**
     * Only waringError sets this, and nothing in this class clears it.
     */
    public boolean showWarning = false;
    private String instructionEnName;
    private AutoInstructionView autoInstructionView;
    /**
     * Created lazily by getBottomMenuWindow and then kept for the life of this instruction.
     */
    private BottomMenuWindow bottomMenuWindow;
    /**
     * Both tools are built on the first tap of their button and reused on later taps.
     */
    private Collimation collimation;
    private CapTool capTool;
    public BaseInstruction(String instructionName, String instructionEnName) {
        this.instructionName = instructionName;
        this.instructionEnName = instructionEnName;
    }
    public BaseInstruction(String instructionName, String instructionEnName, app.model.item.Instruction ins) {
        this.instructionName = instructionName;
        this.instructionEnName = instructionEnName;
    }
    public BaseInstruction(String instructionName) {
        this.instructionName = instructionName;
        // The English name falls back to an empty string rather than staying null.
        instructionEnName = "";
    }
    @NonNull
    @Override
    public String toString() {
        // For example, a card named "Click" at level 2 prints as "Click[level:2]".
        return getInstructionName() + "[level:" + getLevel() + "]";
    }
    public app.model.item.Instruction getInstruction() {
        throw new RuntimeException("Stub!");
    }
    public OpCode getInstructionCode() {
        throw new RuntimeException("Stub!");
    }
    public int getLine() {
        return line;
    }
    public void setLine(int line) {
        this.line = line;
    }
    public int getLevel() {
        return level;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public String getInstructionName() {
        return instructionName;
    }
    public void setInstructionName(String instructionName) {
        this.instructionName = instructionName;
    }
    public String getInstructionEnName() {
        return instructionEnName;
    }
    public boolean isRunning() {
        return isRunning;
    }
    public BaseInstructionAdapter getAdapter() {
        return adapter;
    }
    public void setInstructionEnName(String instructionEnName) {
        this.instructionEnName = instructionEnName;
    }
    public void setAdapter(BaseInstructionAdapter adapter) {
        this.adapter = adapter;
    }
    public ResourceStore getResources() {
        // Needs an adapter whose fragment supplies the script id, because resources are looked up
        // per script.
        return ScriptManager.getInstance().getResources(getAdapter().getFragment().getScriptId());
    }
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        throw new RuntimeException("Stub!");
    }

    /**
     * A MemberRef becomes a "{name}" variable span and a StringValue becomes its plain text. Any
     * other node throws "parameter error: only text or variables supported".
     */
    public CharSequence getParamValueFormMemberOrString(Node node) {
        if (node instanceof MemberRef) {
            return getSpan(((MemberRef) node).toString());
        } else if (node instanceof StringValue) {
            return String.valueOf(((StringValue) node).getValue());
        } else {
            throw new RuntimeException("参数错误：只支持文本或者变量");
        }
    }

    private CharSequence getSpan(CharSequence name) {
        // The braces are part of the spanned range. SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at
        // either edge out of the variable span.
        final SpannableString spannableString = new SpannableString("{" + name + "}");
        spannableString.setSpan(new VariableSpan(), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public Node getParamFormMemberOrString(Editable text) {
        try {
            // Exactly one identifier token yields a variable reference, such as text "count"
            // giving MemberRef("count"). Any other token list keeps the whole text as a literal
            // string.
            List<Token> tokens = StringValue.lex(text.toString()).getTokens();
            if (tokens.size() == 1 && tokens.get(0).getType() == Operator.Identification) {
                return new MemberRef(tokens.get(0).getText());
            }
            return new StringValue(text.toString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new StringValue("");
    }

    /**
     * Works like the string version, but a non-identifier result is parsed as an arithmetic
     * expression. For several tokens, the expression is rebuilt from the token texts alone, so
     * anything the lexer does not keep as a token never reaches the parser.
     */
    public static Node getParamFormMemberOrNumber(Editable text) {
        try {
            List<Token> tokens = StringValue.lex(text.toString()).getTokens();
            if (tokens.size() == 1) {
                if (tokens.get(0).getType() == Operator.Identification) {
                    return new MemberRef(tokens.get(0).getText());
                }
                return BinaryExpr.parse(text.toString());
            } else {
                StringBuilder sb = new StringBuilder();
                for (Token token : tokens) {
                    sb.append(token.getText());
                }
                return BinaryExpr.parse(sb.toString());
            }
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }
        return NumberParam.of(0L);
    }

    /**
     * A variable becomes a braced span, a number becomes its value's string and an expression
     * becomes its own toString. Any other node throws "only integers or variables supported".
     */
    public CharSequence getParamValueFormMemberOrNumber(Node node) {
        if (node instanceof MemberRef) {
            return getSpan(((MemberRef) node).toString());
        } else if (node instanceof NumberParam) {
            return String.valueOf(((NumberParam) node).getValue());
        } else if (node instanceof BinaryExpr) {
            return String.valueOf(((BinaryExpr) node));
        } else {
            throw new RuntimeException("参数错误：只支持整数或者变量");
        }
    }

    public int getParamValueFormNumber(Node node) {
        if (node instanceof NumberParam) {
            // The value is unboxed through an Integer cast, so the number node must hold an
            // Integer object.
            return (Integer) ((NumberParam) node).getValue();
        } else {
            throw new RuntimeException("参数错误：只支持整数");
        }
    }

    /**
     * A hook that subclasses override to fill the bound item view; it does nothing here.
     */
    public void onBindView(Context context) {
    }
    public void setViewHolder(BaseInstructionViewHolder baseInstructionViewHolder) {
        viewHolder = baseInstructionViewHolder;
    }
    public void stop() {
        // The running-state styling is undone: the background returns to the card colour reported
        // by the holder's instruction, the running marker is hidden and the close button is shown
        // again.
        isRunning = false;
        if (getViewHolder() != null) {
            binder.ViewBinder.of(getViewHolder().itemView)
                    .setBackgroundColor(R.id.cardView, getViewHolder().getInstruction().getCardColor())
                    .setVisible(R.id.holder_running, false)
                    .setVisible(R.id.holder_close, true);
        }
    }
    public void run() {
        // The flag is set before the view check, so it stays correct even when no view holder is
        // attached.
        isRunning = true;
        if (getViewHolder() != null) {
            binder.ViewBinder.of(getViewHolder().itemView)
                    .setBackgroundColor(R.id.cardView, Color.parseColor("#98D19A"))
                    .setVisible(R.id.holder_running, true)
                    .setVisible(R.id.holder_close, false);
        }
    }
    public BaseInstructionViewHolder getViewHolder() {
        return viewHolder;
    }
    /**
     * Clones this card through the runtime class's public no-argument constructor and places the
     * copy at the given line. Any reflection failure is printed and then rethrown as
     * "newInstruction error", so a subclass without that constructor cannot be cloned.
     */
    public List<BaseInstruction> newInstruction(int line) {
        try {
            List<BaseInstruction> instructions = new ArrayList<>();
            final Class<? extends BaseInstruction> aClass = this.getClass();
            final Constructor<? extends BaseInstruction> constructor = aClass.getConstructor();
            final BaseInstruction constructorInstruction = constructor.newInstance();
            // The field is written directly, so no setter side effects run on the copy.
            constructorInstruction.line = line;
            instructions.add(constructorInstruction);
            return instructions;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("newInstruction error");
    }
    /**
     * The default card colour; stop and expand read the colour through the view holder's
     * instruction.
     */
    public int getCardColor() {
        return Color.WHITE;
    }
    public CharSequence getInfoMessage() {
        return "暂无信息";
    }
    public int getIcon() {
        return R.drawable.icon_56;
    }
    /**
     * Only the first call uses the context: it inflates the menu and binds an AutoInstructionView
     * to this instruction. Later calls return the cached window.
     */
    public BottomMenuWindow getBottomMenuWindow(Context context) {
        if (bottomMenuWindow == null) {
            bottomMenuWindow = new BottomMenuWindow(
                    View.inflate(context, R.layout.activity_auto_editor_bottom_tool_instruction, null)
            );
            autoInstructionView = new AutoInstructionView(bottomMenuWindow, this);
        }
        return bottomMenuWindow;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Unlike run and stop, this method has no null check, so a view holder must be attached.
     */
    public void expand() {
        isExpand = true;
        binder.ViewBinder.of(getViewHolder().itemView)
                .setVisible(R.id.holder_content, true)
                .setBackgroundColor(R.id.cardView, getViewHolder().getInstruction().getCardColor());
    }

    /**
     * Collapsing hides the content area and paints the card a flat grey instead of its own colour.
     */
    public void collpose() {
        isExpand = false;
        binder.ViewBinder.of(getViewHolder().itemView)
                .setVisible(R.id.holder_content, false)
                .setBackgroundColor(R.id.cardView, Color.parseColor("#f4f4f4"));
    }
    public void onMore(){

    }
    /**
     * The item is removed at the holder's current adapter position, which needs both the adapter
     * and the view holder.
     */
    public void onDelete() {
        adapter.removeInstruction(getViewHolder().getAdapterPosition());
    }
    public void startDrag() {

    }
    public void endDrag() {

    }
    /**
     * Reveals the crosshair button and wires its tap handler. Without overlay permission, the
     * handler shows a toast, asks for the permission and stops.
     */
    public void showCollimation() {
        binder.ViewBinder.of(getViewHolder().itemView)
                .setVisible(R.id.holder_collimation, true)
                .setOnClickListener(R.id.holder_collimation, v -> {
                    if (!OverlayPermission.canDrawOverlays(getViewHolder().getContext())) {
                        ToastUtil.show("您需要开启悬浮窗权限，才能使用此功能");
                        OverlayPermission.requestPermission(getViewHolder().getContext());
                        return;
                    }
                    if (collimation == null) {
                        // The running accessibility service is preferred as the crosshair's
                        // context, with the card's context as the fallback.
                        collimation = new Collimation(
                                BaseAccessibilityService.getInstance() != null ? BaseAccessibilityService.getInstance() : getViewHolder().getContext()
                        );
                    }
                    // The selection callback is reassigned on each tap. Picking a point hides the
                    // crosshair and hands the coordinates to the selectCollimation hook.
                    collimation.setSelected((x, y) -> {
                        collimation.hide();
                        selectCollimation(x, y);
                    });
                    collimation.show();
                    // The help dialog is queued through MainRunner after the crosshair is shown.
                    runner.MainRunner.run("showCollimation", () -> {
                        new AlertDialog.Builder(getViewHolder().getContext())
                                .setTitle("提示")
                                .setMessage("拖动准星，将准星移动到指定位置，再次点击准星即可返回应用并记录位置")
                                .setPositiveButton("确定", null)
                                .show();
                    });
                });
    }

    /**
     * Only the button is hidden; an already created crosshair and its listener are left as they
     * are.
     */
    public void hideCollimation() {
        binder.ViewBinder.of(getViewHolder().itemView).setVisible(R.id.holder_collimation, false);
    }

    /**
     * Same permission rule as the crosshair. A capture is first saved into the script's resources,
     * and selectCapScreen then receives both the bitmap and the returned path. A tap on the
     * scissors cuts, as the If card's do.
     */
    public void showCapTool() {
        binder.ViewBinder.of(getViewHolder().itemView)
                .setVisible(R.id.holder_capScreen, true)
                .setOnClickListener(R.id.holder_capScreen, v -> {
                    if (!OverlayPermission.canDrawOverlays(getViewHolder().getContext())) {
                        ToastUtil.show("您需要开启悬浮窗权限，才能使用此功能");
                        OverlayPermission.requestPermission(getViewHolder().getContext());
                        return;
                    }
                    if (capTool == null) {
                        // Unlike the crosshair, the capture tool always uses the card's context.
                        capTool = new CapTool(getViewHolder().getContext());
                    }
                    // A tap on the tool only starts the capture; the result arrives in the
                    // callback below.
                    capTool.setSelected((x, y) -> capTool.capture());
                    capTool.setCapScreenCallBack((rect, bitmap) -> {
                        // On a failed capture, the user sees a message, nothing is saved and
                        // selectCapScreen is not called.
                        if (bitmap == null) {
                            MessageDialogs.showMessage(getViewHolder().getContext(), "提示", "截图失败，请查看系统日志");
                            return;
                        }
                        // The same per-script resource lookup as getResources().
                        final String saved = ScriptManager.getInstance().getResources(getAdapter().getFragment().getScriptId()).saveBitmap(bitmap);
                        selectCapScreen(bitmap, saved);
                    });
                    capTool.show();
                    runner.MainRunner.run("showCapTool", () -> {
                        new AlertDialog.Builder(getViewHolder().getContext())
                                .setTitle("提示")
                                .setMessage("拖动剪刀，将剪刀移动到指定窗口，再次点击剪刀即可截取屏幕")
                                .setPositiveButton("确定", null)
                                .show();
                    });
                });
    }
    /**
     * A hook for subclasses that take a screen point; empty by default.
     */
    public void selectCollimation(int x, int y) {

    }
    /**
     * A validation hook: subclasses throw a RuntimeException whose message describes the invalid
     * input. The base accepts everything.
     */
    public void assertCheck() throws RuntimeException{
    }
    public void hideCapTool() {
        binder.ViewBinder.of(getViewHolder().itemView).setVisible(R.id.holder_capScreen, false);
    }
    /**
     * Receives the captured bitmap and the path it was saved under; empty by default.
     */
    public void selectCapScreen(Bitmap bitmap, String imagePath) {

    }
    /**
     * Only the flag changes; no view is updated here.
     */
    public void waringError() {
        showWarning = true;
    }
}
