/*
 * Edits a conditional block. It wraps an IfNode whose ifBranch target is an OperationChain of
 * conditions joined by And or Or, and it builds the card that shows that chain. Conditions can be
 * added as a variable comparison, a captured image, a picked color or typed text. The block is
 * also managed as a run of rows in the adapter list: collpose moves every row after this one,
 * through the matching EndIf, into collopseItems, and expand puts them back, so the two calls must
 * alternate. newInstruction supplies the If, Else and EndIf triple, and assertCheck refuses a
 * chain with no conditions.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.script.ScriptManager;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.CapTool;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Condition;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SelectColorActivity;

import app.model.item.BlockNode;
import app.model.item.CallNode;
import app.model.item.CodeBlock;
import app.model.item.IfNode;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.Operation;
import app.model.item.OperationChain;

import app.popup.BottomDialog;
import app.popup.MessageDialogs;

import app.ui.animation.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import syntax.Operator;

import binder.ViewBinder;

import app.window.OverlayUtils;

import app.view.InstructionViewHolder;

import intent.ConfigIntentBuilder;

import runner.MainRunner;

import value.BooleanValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import event.AdapterEvent;

public class If extends BaseInstruction {
    public Instruction instruction;
    /**
     * Holds the rows taken out by collpose, in their list order, until expand reinserts them; it
     * is cleared by expand, so it is empty whenever the block is expanded.
     */
    private List<BaseInstruction> collopseItems = new ArrayList<>();
    /**
     * Set in onBindView; onDelete builds its collapsed-case dialog from it, so the view must have
     * been bound before a delete.
     */
    private Context context;
    /**
     * Replaced on every getInstructionViewHolder call; the add-condition handlers and onBindView
     * look up views through it, so they act on the most recently built view.
     */
    public InstructionViewHolder viewHolder;

    /**
     * Wraps an existing instruction as is; no IfNode is created, so the operand must already be an
     * IfNode whose ifBranch target is an OperationChain.
     */
    public If(Instruction instruction) {
        super("如果", "if");
        this.instruction = instruction;
    }

    /**
     * Starts a new block with an empty And chain and an If-scoped code block; assertCheck rejects
     * it until at least one condition is added.
     */
    public If() {
        super("如果", "if");
        IfNode ifNode = new IfNode();
        ifNode.ifBranch = new BlockNode(new OperationChain(Operator.And), new CodeBlock(CodeBlock.ScopeKind.If));
        this.instruction = new Instruction(getLine(), getInstructionCode(), ifNode);
    }

    @Override
    public void startDrag() {
        // Collapsing first means the rows of the block leave the list with it, so a drag moves the
        // whole block as one row.
        if (isExpand) collpose();
    }

    @Override
    public void endDrag() {
        // Whenever the block is collapsed at drop time, it is expanded, including when startDrag
        // did the collapsing.
        if (isExpand) {
        } else expand();
    }

    public List<BaseInstruction> getCollopseItems() {
        return collopseItems;
    }

    @Override
    public void collpose() {
        // The grey card background marks the collapsed state; expand sets it back to white.
        ViewBinder.of(getViewHolder().itemView).setBackgroundColor(R.id.cardView, Color.parseColor("#f4f4f4"));
        isExpand = false;
        // Hide every instruction after this one up to and including the matching EndIf
        int itemPosition = getAdapter().getItems().indexOf(this) + 1;
        // findEnd gives the index of the matching EndIf at this level, and the +1 makes the range
        // end exclusive so EndIf is hidden too. Example: If at index 3, EndIf at 7 gives
        // itemPosition 4 and lastPosition 8, so four rows are removed.
        int lastPosition = getAdapter().findEnd(itemPosition, getLevel(), EndIf.class) + 1;
        Log.d("Adadad", "close->" + itemPosition + "->" + lastPosition);
        // Each pass removes at the same index, because every removal shifts the next row of the
        // block down into it.
        for (int i = 0; i < lastPosition - itemPosition; ++i) {
            BaseInstruction baseInstruction = getAdapter().getItems().remove(itemPosition);
            collopseItems.add(baseInstruction);
        }
        // The count comes from collopseItems.size(), which equals the number just removed only
        // because the list starts empty.
        getAdapter().notifyItemRangeRemoved(itemPosition, collopseItems.size());
    }

    @Override
    public void expand() {
        ViewBinder.of(getViewHolder().itemView).setBackgroundColor(R.id.cardView, Color.WHITE);
        isExpand = true;
        // Put the hidden instructions back right below this one
        int itemPosition = getViewHolder().getAdapterPosition() + 1;
        getAdapter().getItems().addAll(itemPosition, collopseItems);
        // Notify before clearing, since the count is read from collopseItems.
        getAdapter().notifyItemRangeInserted(itemPosition, collopseItems.size());
        collopseItems.clear();
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }

    @Override
    public OpCode getInstructionCode() {
        return OpCode.CALL_IF;
    }

    @Override
    public void assertCheck() throws RuntimeException {
        super.assertCheck();
        // Assumes the operand is an IfNode whose ifBranch target is an OperationChain; any other
        // shape fails with a ClassCastException.
        OperationChain ifBranchCondition = (OperationChain) ((IfNode) instruction.operand).ifBranch.target;
        if (ifBranchCondition.getOperations().isEmpty()) {
            throw new RuntimeException("请至少添加一项条件");
        }
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // A new view is built on every call; the keys "condition" (the header row), "valueType"
        // (the And/Or label) and "valueContent" (the Condition list) are what onBindView and the
        // add handlers look up.
        viewHolder = null;
        viewHolder = InstructionViewHolder.create()
                .setView(new LinearContainer(context)
                        .add(new FlowContainer(context).key("condition")
                                .wrapContent()
                                .add(new Label(context, "如果满足以下  "))
                                .add(new ClickLabel(context, "所有条件").key("valueType")))
                        .add(new LinearContainer(context)
                                .add(new Condition(context, getAdapter().getScript()).key("valueContent"))
                                .add(returnAddView(context))));
        return viewHolder;
    }

    /**
     * Builds the "add condition" button. Each choice appends one Operation to the chain held by
     * the Condition view and then refreshes whether the header row is shown.
     */
    private View returnAddView(Context context) {
        TextView addTextView = new TextView(context);
        addTextView.setPadding(DensityUtils.dp2px(16.0F), DensityUtils.dp2px(5.0F), DensityUtils.dp2px(16.0F), DensityUtils.dp2px(5.0F));
        addTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addTextView.setGravity(Gravity.CENTER);
        addTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        addTextView.setText("添加条件");
        addTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);
        addTextView.setBackground(context.getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        addTextView.setOnClickListener(v -> {
            new BottomDialog(context).setTitleText("选择比较的类型")
                    .setItems(new String[]{"变量比较", "寻找图片", "寻找颜色", "寻找文字"}, (dialog, which) -> {
                        // which is the index in the array above: 0 variable comparison, 1 image, 2
                        // color, 3 text; the branches below take them out of that order.
                        if (which == 0) {
                            // Adds a comparison with NullValue on both sides; the user fills in
                            // its operands later in the Condition view.
                            Operation operation = new Operation(Operator.Assign, NullValue.INSTANCE, NullValue.INSTANCE);
                            Condition condition = (Condition) ViewBinder.of(viewHolder.getView()).findView("valueContent");
                            condition.addOperation(operation);
                            // The header with the And/Or choice is shown only when the chain holds
                            // more than one operation, so it appears when the second condition is
                            // added.
                            ViewBinder.of(viewHolder.getView()).setVisible("condition", condition.getSwallowOpriates().getOperations().size() > 1);
                        } else if (which == 1) {
                            CapTool capTool = new CapTool(getViewHolder().getContext());
                            // Tapping the scissors starts the capture, and the callback below
                            // receives the captured bitmap, or null on failure.
                            capTool.setSelected((x, y) -> capTool.capture());
                            capTool.setCapScreenCallBack((rect, cap) -> {
                                if (cap == null) {
                                    MessageDialogs.showMessage(context, "提示", "截图失败，请查看系统日志");
                                    return;
                                }
                                // The bitmap is saved among the current script's resources, and
                                // the returned path becomes the first argument of the call.
                                String path = ScriptManager.getInstance()
                                        .getResources(getAdapter().getScript().getName())
                                        .saveBitmap(cap);
                                // Built with the same arguments (value, NullValue, 2, 0) as the
                                // text and color cases, and paired with BooleanValue.TRUE under
                                // Operator.Assign.
                                CallNode callNode = new CallNode("寻找图片");
                                callNode.addChild(new StringValue(path));
                                callNode.addChild(new NullValue());
                                callNode.addChild(new NumberParam(2));
                                callNode.addChild(new NumberParam(0));
                                Operation operation = new Operation(Operator.Assign, callNode, BooleanValue.TRUE);
                                Condition condition = (Condition) ViewBinder.of(viewHolder.getView()).findView("valueContent");
                                condition.addOperation(operation);
                                ViewBinder.of(viewHolder.getView()).setVisible("condition", condition.getSwallowOpriates().getOperations().size() > 1);
                            });
                            capTool.show();
                            // Both capture branches pass the same key, "showCapToolCondition", to
                            // MainRunner.runOnce for this hint.
                            MainRunner.runOnce("showCapToolCondition", () -> new AlertDialog.Builder(getViewHolder().getContext()).setTitle("提示")
                                    .setMessage("拖动剪刀，将剪刀移动到指定窗口，再次点击剪刀即可截取屏幕")
                                    .setPositiveButton("确定", null)
                                    .show());
                        } else if (which == 3) {
                            MaterialDialog inputDialog = new MaterialDialog.Builder(context)
                                    .title("寻找文字")
                                    .inputType(4096)
                                    .input("请输入内容", "", (dialog1, input) -> {
                                        CallNode callNode = new CallNode("寻找文字");
                                        callNode.addChild(new StringValue(input.toString()));
                                        callNode.addChild(new NullValue());
                                        callNode.addChild(new NumberParam(2));
                                        callNode.addChild(new NumberParam(0));
                                        Operation operation = new Operation(Operator.Assign, callNode, BooleanValue.TRUE);
                                        Condition condition = (Condition) ViewBinder.of(viewHolder.getView()).findView("valueContent");
                                        condition.addOperation(operation);
                                        ViewBinder.of(viewHolder.getView()).setVisible("condition", condition.getSwallowOpriates().getOperations().size() > 1);
                                    })
                                    .build();
                            // The window type from OverlayUtils is applied before show, since a
                            // window's type must be set before it is shown.
                            inputDialog.getWindow().setType(OverlayUtils.getDefaultWindowType());
                            inputDialog.show();
                        } else if (which == 2) {
                            CapTool capTool = new CapTool(getViewHolder().getContext());
                            capTool.setSelected((x, y) -> capTool.capture());
                            capTool.setCapScreenCallBack((rect, bitmap) -> {
                                // A null bitmap gets the same error message as in the image
                                // branch, and no picker is opened.
                                if(bitmap != null) {
                                    Intent intent = new Intent(context, SelectColorActivity.class)
                                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // The callback and the bitmap reach the color picker through
                                    // ConfigIntentBuilder. The second callback argument becomes the
                                    // search string.
                                    ConfigIntentBuilder.create().put("callback", (SelectColorActivity.ColorCallback) (x1, y1) -> {
                                        CallNode callNode = new CallNode("寻找颜色");
                                        callNode.addChild(new StringValue(y1));
                                        callNode.addChild(new NullValue());
                                        callNode.addChild(new NumberParam(2));
                                        callNode.addChild(new NumberParam(0));
                                        Operation operation = new Operation(Operator.Assign, callNode, BooleanValue.TRUE);
                                        Condition condition = (Condition) ViewBinder.of(viewHolder.getView()).findView("valueContent");
                                        condition.addOperation(operation);
                                        ViewBinder.of(viewHolder.getView()).setVisible("condition", condition.getSwallowOpriates().getOperations().size() > 1);
                                    })
                                            .put("bitmap", bitmap)
                                            .applyTo(intent);
                                    // FLAG_ACTIVITY_NEW_TASK is required when startActivity is
                                    // called from a Context that is not an Activity.
                                    context.startActivity(intent);
                                }else {
                                    MessageDialogs.showMessage(context, "提示", "截图失败，请查看系统日志");
                                }
                            });
                            capTool.show();
                            MainRunner.runOnce("showCapToolCondition", () -> new AlertDialog.Builder(getViewHolder().getContext()).setTitle("提示")
                                    .setMessage("拖动剪刀，将剪刀移动到指定窗口，再次点击剪刀即可截取屏幕")
                                    .setPositiveButton("确定", null)
                                    .show());
                        }
                    })
                    .setConfirmButton(false, "")
                    .show();
        });
        return addTextView;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        this.context = context;
        // This is the instruction's own chain, not a copy, so the And/Or dialog and the Condition
        // view change the instruction directly.
        OperationChain operationChain = (OperationChain) ((IfNode) getInstruction().operand).ifBranch.target;
        ViewBinder binders = ViewBinder.of(viewHolder.getView())
                .setText("valueType", operationChain.operator == Operator.And ? "所有条件" : "任意一项")
                .setVisible("condition", operationChain.getOperations().size() > 1)
                .setOnClickListener("valueType", view -> {
                    ((ClickLabel) view).setActive(true);
                    new BottomDialog(context).setTitleText("选择达成条件方式")
                            .setConfirmButton(false, "")
                            .setDismissListener(dialog -> ((ClickLabel) view).setActive(false))
                            .setItems(new CharSequence[]{"所有条件", "任意一项"}, (dialog, which) -> {
                                // Index 0 selects And; any other index selects Or.
                                Operator operator = which == 0 ? Operator.And : Operator.Or;
                                operationChain.operator = operator;
                                ((ClickLabel) view).setText(operator == Operator.And ? "所有条件" : "任意一项");
                            })
                            .show();
                }).setVisible("value", false);
        // When a condition is removed, the header visibility is checked again; going from two
        // conditions to one hides it.
        Condition condition = (Condition) ViewBinder.of(viewHolder.getView()).findView("valueContent");
        condition.setConditionRemove(operation -> binders.setVisible("condition", operationChain.getOperations().size() > 1));
        // Handing the chain itself to the Condition view lets its additions and removals write
        // into the instruction.
        condition.setSwallowOpriates(operationChain);
    }

    @Override
    public void onDelete() {
        AlertDialog.Builder dialog = null;
        // When collapsed, only this row is in the list, and the block's other rows sit in
        // collopseItems. An AdapterEvent with this position and instruction is posted on EventBus
        // before the row is removed.
        if (!isExpand()) {
            dialog = new AlertDialog.Builder(context).setTitle("提示")
                    .setMessage("这将会把如果内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialog1, which) -> {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new AdapterEvent(2, getViewHolder().getAdapterPosition(), this));
                        getAdapter().removeItem(getViewHolder().getAdapterPosition());
                    });
        } else {
            int startIndex = getViewHolder().getAdapterPosition();
            // When expanded, the range runs from this row to the matching EndIf. If they are less
            // than two apart, for example If at 5 and EndIf at 6, the range is removed without
            // asking.
            int endIndex = getAdapter().findEnd(startIndex, getLevel(), EndIf.class);
            if (endIndex - startIndex < 2) {
                getAdapter().removeRange(startIndex, endIndex);
                return;
            }
            dialog = new AlertDialog.Builder(getViewHolder().getContext()).setTitle("提示")
                    .setMessage("这将会把该否则内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialog1, which) -> {
                        getAdapter().removeRange(startIndex, endIndex);
                    });
        }
        // Both paths that reach this line have assigned the dialog; only the early return skips
        // the assignment.
        dialog.setNegativeButton("取消", null).show();
    }

    @Override
    public List<BaseInstruction> newInstruction(int level) {
        // Returns If, Else and EndIf in insertion order, each set to this instruction's level.
        List<BaseInstruction> items = new ArrayList<>();
        BaseInstruction ifInstruction = new If();
        ifInstruction.setLevel(getLevel());
        BaseInstruction elseInstruction = new Else();
        elseInstruction.setLevel(getLevel());
        BaseInstruction endIfInstruction = new EndIf();
        endIfInstruction.setLevel(getLevel());
        items.add(ifInstruction);
        items.add(elseInstruction);
        items.add(endIfInstruction);
        return items;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_if;
    }

    @Override
    public CharSequence getInfoMessage() {
        return Html.fromHtml("如果条件达成，将执行里面的指令，不达成将执行“否则”里面的指令");
    }

}
