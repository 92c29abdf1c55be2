/*
 * Defines the editor row for a conditional loop. It owns a WhileLoop model whose body pairs an
 * And/Or chain of conditions with a While-scoped code block, and it renders a condition editor
 * plus an add-condition button. newInstruction inserts it together with an EndWhile marker, and
 * the rows between the two form the loop body in the shared adapter list. Dragging parks that body
 * in collopseItems and puts the rows back under the header when the drag ends, so the loop moves
 * as one row. onBindView must run before onDelete, because it stores the Context that the delete
 * dialogs use.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Condition;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.popup.BottomDialog;

import app.ui.animation.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import syntax.Operator;

import app.model.item.BlockNode;
import app.model.item.CodeBlock;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.Operation;
import app.model.item.OperationChain;
import app.model.item.WhileLoop;

import org.greenrobot.eventbus.EventBus;

import value.NullValue;

import event.AdapterEvent;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

public class While extends BaseInstruction {

    /**
     * Holds the rows that collpose cuts out of the adapter until expand puts them back; it is
     * empty while the loop is expanded.
     */
    private List<BaseInstruction> collopseItems = new ArrayList<>();
    /**
     * Set by onBindView and read by onDelete to build its dialogs; it is null until the first
     * bind.
     */
    private Context context;
    public Instruction instruction;
    /**
     * Replaced with a fresh holder on every getInstructionViewHolder call; onBindView and the
     * add-condition click both find their views through it.
     */
    public InstructionViewHolder viewHolder;

    public While() {
        super("条件循环", "while");

        WhileLoop whileLoop = new WhileLoop();
        // The body target starts as an empty And chain, so a new loop requires all of its
        // conditions to hold.
        whileLoop.body = new BlockNode(new OperationChain(Operator.And),
                new CodeBlock(CodeBlock.ScopeKind.While));

        this.instruction = new Instruction(getLine(), getInstructionCode(), whileLoop);
    }

    /**
     * Wraps an existing instruction as it is; onBindView later casts its operand to WhileLoop and
     * the body target to OperationChain, so any other shape fails there.
     */
    public While(Instruction instruction) {
        super("条件循环", "while");
        this.instruction = instruction;
    }

    @Override
    public void collpose() {

        ViewBinder.bind(getViewHolder().itemView)
                .setBackgroundColor(R.id.cardView, Color.parseColor("#f4f4f4"));

        isExpand = false;
        // start is the first row after this header; the +1 on end makes the range include the
        // index that findEndIndex returns for the EndWhile at this nesting level.
        int start = getAdapter().getItems().indexOf(this) + 1;
        int end = getAdapter().findEndIndex(start, getLevel(), EndWhile.class) + 1;
        // Each pass removes at start because the next row slides into that slot. With the header
        // at 3 and the end reported at 7, start is 4 and end is 8, so four removals of index 4
        // take rows 4 to 7 in order.
        for (int i = 0; i < end - start; i++) {
            BaseInstruction instruction = getAdapter().getItems().remove(start);
            collopseItems.add(instruction);
            Log.d("Adadad", "remove->" + instruction);
        }

        getAdapter().notifyItemRangeRemoved(start, collopseItems.size());
    }

    @Override
    public void endDrag() {
        if (isExpand) {
            return;
        } else {
            expand();
        }
    }

    @Override
    public void expand() {
        ViewBinder.bind(getViewHolder().itemView)
                .setBackgroundColor(R.id.cardView, Color.parseColor("#ffffff"));

        isExpand = true;
        // The body goes back after the header's current adapter position, not its old index, so it
        // follows the header to wherever the drag left it.
        int index = getViewHolder().getAdapterPosition() + 1;
        getAdapter().getItems().addAll(index, collopseItems);
        getAdapter().notifyItemRangeInserted(index, collopseItems.size());
        // Clearing after the insert lets the next collpose start from an empty list.
        collopseItems.clear();
    }

    public List<BaseInstruction> getCollopseItems() {
        return collopseItems;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_whlie;
    }

    @Override
    public CharSequence getInfoMessage() {
        return Html.fromHtml("满足条件时将一直循环执行里面的指令");
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }

    @Override
    public OpCode getInstructionCode() {
        return OpCode.CALL_WHILE;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        viewHolder = null;
        // The first row, tagged condition, holds the And/Or selector label. The second row holds
        // the Condition editor, built from the adapter's data, and the add button.
        return viewHolder = InstructionViewHolder.create()
                .setRoot(new LinearContainer(context)
                        .withChild(new FlowContainer(context)
                                .withTag("condition")
                                .build()
                                .withChild(new Label(context, "如果满足以下  "))
                                .withChild(
                                        new ClickLabel(
                                                context,
                                                "所有条件"
                                        ).withTag("valueType")
                                ))
                        .withChild(
                                new LinearContainer(context)
                                        .withChild(
                                                new Condition(context, getAdapter().getAdapterData())
                                                        .withTag("valueContent")
                                        )
                                        .withChild(returnAddView(context))
                        ));
    }

    /**
     * The type argument is not read. A loop is created as a While followed by its EndWhile, so
     * findEndIndex has a matching end.
     */
    @Override
    public List<BaseInstruction> newInstruction(int type) {
        List<BaseInstruction> instructions = new ArrayList<>();

        While w = new While();
        EndWhile ew = new EndWhile();

        instructions.add(w);
        instructions.add(ew);

        return instructions;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        this.context = context;

        WhileLoop whileLoop = (WhileLoop) getInstruction().operand;
        OperationChain chain = (OperationChain) whileLoop.body.target;

        // The selector row shows only with two or more conditions, because And versus Or changes
        // nothing for a single condition.
        ViewBinder binder = ViewBinder
                .bind(viewHolder.getView())
                .setText("valueType", chain.operator == Operator.And ? "所有条件" : "任意一项")
                .setVisible("condition", chain.getOperations().size() > 1)
                .setOnClick("valueType", (view) -> {
                    ((ClickLabel) view).setActive(true);

                    new BottomDialog(context)
                            .setTitleText("选择达成条件方式")
                            .setConfirmButton(false, "")
                            .setDismissListener((dialog) -> ((ClickLabel) view).setActive(false))
                            .setItems(new CharSequence[]{"所有条件", "任意一项"}, (dialog, which) -> {
                                // Item 0 maps to And and any other item maps to Or. The choice is
                                // written straight into the chain the editor shares, so the model
                                // changes at once.
                                Operator operator = which == 0 ? Operator.And : Operator.Or;
                                chain.operator = operator;
                                ((ClickLabel) view).setText(operator == Operator.And ? "所有条件" : "任意一项");
                            }).show();
                })
                .setVisible("value", false);

        Condition condition = (Condition) ViewBinder.bind(viewHolder.getView()).find("valueContent");
        // After a removal, the selector visibility is recomputed from the chain's new size; for
        // example, dropping from 2 conditions to 1 hides it.
        condition.setConditionRemove((operation) -> binder.setVisible("condition", chain.getOperations().size() > 1));
        condition.setSwallowOpriates(chain);
    }

    @Override
    public void onDelete() {
        AlertDialog.Builder builder = null;
        // A collapsed loop shows as a single row, so a confirmed delete posts an AdapterEvent with
        // code 2, this position and this instance, then removes only that position.
        if (!isExpand()) {
            builder = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("这将会把如果内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        EventBus.getDefault().post(new AdapterEvent(2, getViewHolder().getAdapterPosition(), this));
                        getAdapter().removeItem(getViewHolder().getAdapterPosition());
                    });
        } else {
            int start = getViewHolder().getAdapterPosition();
            // Here end comes from findEndIndex without the +1 that collpose adds, and removeRange
            // receives start and end.
            int end = getAdapter().findEndIndex(start, getLevel(), EndWhile.class);
            int gap = end - start;

            // A gap below 2, such as a header at 5 and an end at 6, is deleted at once with no
            // dialog. Returning here skips the shared button setup below, where builder is still
            // null in this branch.
            if (gap < 2) {
                getAdapter().removeRange(start, end);
                return;
            }

            builder = new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("这将会把判断循环内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        getAdapter().removeRange(start, end);
                    });
        }

        builder.setNegativeButton("取消", null)
                .show();

    }

    @Override
    public void startDrag() {
        if (!isExpand) {
            return;
        } else {
            // Starting a drag on an expanded loop hides its body so the loop moves as one row.
            collpose();
        }
    }

    private void onAddConditionClick(View view) {
        // A new condition starts as an Assign operation with two NullValue operands for the user
        // to fill in.
        Operation operation = new Operation(Operator.Assign, NullValue.INSTANCE, NullValue.INSTANCE);

        Condition condition = (Condition) ViewBinder.bind(viewHolder.getView()).find("valueContent");
        condition.addOperation(operation);

        // Adding the second condition makes the And/Or selector row appear.
        ViewBinder.bind(viewHolder.getView())
                .setVisible("condition", condition.getSwallowOpriates().getOperations().size() > 1);
    }

    /**
     * Builds the full-width, centred add-condition button: padding of 16 by 10 dp converted to
     * pixels, text size 16 dip, and a click that adds a condition.
     */
    private View returnAddView(Context context) {
        TextView textView = new TextView(context);
        textView.setPadding(DensityUtils.dpToPx(16), DensityUtils.dpToPx(10), DensityUtils.dpToPx(16), DensityUtils.dpToPx(10));
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        textView.setText("添加条件");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setBackground(context.getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        textView.setOnClickListener((view) -> onAddConditionClick(view));
        return textView;
    }
}
