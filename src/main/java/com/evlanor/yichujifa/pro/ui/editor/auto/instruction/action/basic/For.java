/*
 * Editor row for a counted loop: its instruction carries a ForLoopNode whose body target holds the
 * repeat count, edited through a bottom dialog. Rows between this one and its matching EndFor form
 * the loop body; folding moves them, EndFor included, out of the adapter into collopseItems, and
 * expanding puts them back right after this row. Drag start folds and drag end expands, so the
 * block moves as one row, and deletion depends on which of the two states the row is in.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.popup.BottomDialog;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.BlockNode;
import app.model.item.CodeBlock;
import app.model.item.ForLoopNode;
import app.model.item.Instruction;
import app.model.item.Node;
import app.model.item.OpCode;

import org.greenrobot.eventbus.EventBus;

import value.NumberParam;

import event.AdapterEvent;

public class For extends BaseInstruction {
    /**
     * Holds the hidden body rows in order, through the EndFor, while folded; emptied again by
     * expand.
     */
    private List<BaseInstruction> collopseItems = new ArrayList<>();
    public Instruction instruction;
    public InstructionViewHolder viewHolder;
    /**
     * Saved by onBindView and used by the delete dialogs, so onDelete relies on the row having
     * been bound.
     */
    private Context context;

    public For() {
        super("计次循环", "for");

        ForLoopNode forLoopNode;
        forLoopNode = new ForLoopNode();
        // The default count is the number 0, and the body gets a code block scoped as a for loop.
        forLoopNode.body = new BlockNode(new NumberParam(0), new CodeBlock(CodeBlock.ScopeKind.For));
        instruction = new Instruction(getLine(), getInstructionCode(), forLoopNode);
    }

    public For(Instruction instruction) {
        super("计次循环", "for");
        this.instruction = instruction;
    }

    @Override
    public void collpose() {
        //改变cardView的背景色为#f4f4f4
        ViewBinder.of(getViewHolder().itemView).setCardBackgroundColor(R.id.cardView, Color.parseColor("#f4f4f4"));
        isExpand = false;
        // Removes from the row after this one through the EndFor: For at 2 and EndFor at 5 gives
        // start 3 and end 6, so index 3 is removed three times, taking rows 3, 4 and 5.
        int start = getAdapter().getItems().indexOf(For.this) + 1;
        int end = getAdapter().findEndPosition(start, getLevel(), EndFor.class) + 1;
        for (int i = 0; i < end - start; i++) {
            BaseInstruction item = getAdapter().getItems().remove(start);
            collopseItems.add(item);
            Log.d("Adadad", "remove->" + item);
        }
        // The removed count is read from collopseItems, which expand empties, so it matches the
        // rows taken out here.
        getAdapter().notifyItemRangeRemoved(start, collopseItems.size());
    }

    @Override
    public void endDrag() {
        // Expands only when the row is still folded after the drop.
        if (isExpand) return;
        expand();
    }

    @Override
    public void expand() {
        //设置背景为白色
        ViewBinder.of(getViewHolder().itemView).setCardBackgroundColor(R.id.cardView, Color.WHITE);
        isExpand = true;
        // Rows go back in their saved order right below this row's current position, which after a
        // drag may differ from where it was folded.
        int p = getViewHolder().getAdapterPosition() + 1;
        getAdapter().getItems().addAll(p, collopseItems);
        getAdapter().notifyItemRangeInserted(p, collopseItems.size());
        collopseItems.clear();
    }

    public List<BaseInstruction> getCollopseItems() {
        return collopseItems;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_for;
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
        return OpCode.CALL_FOR;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // A new holder and view tree are built on every call rather than cached.
        viewHolder = null;
        return viewHolder = InstructionViewHolder.create().setContainer(new LinearContainer(context)
                .withChild(new FlowContainer(context)
                        .withContainerTag("condition")
                        .centered()
                        .addChild(new Label(context, "循环  "))
                        .addChild(new ClickLabel(context, "")
                                .withHint("输入次数")
                                .withLabelTag("value"))
                        .addChild(new Label(context, "  次"))
                )
        );
    }

    @Override
    public List<BaseInstruction> newInstruction(int level) {
        List<BaseInstruction> list = new ArrayList<>();
        For f = new For();
        EndFor endFor = new EndFor();
        list.add(f);
        list.add(endFor);
        return list;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        this.context = context;
        Instruction instruction = getInstruction();
        ForLoopNode forLoopNode = ((ForLoopNode) instruction.operand);
        Node value = forLoopNode.body.target;
        // The label shows the count target as text; a tap highlights it while the chooser is open
        // and clears the highlight on dismiss.
        ViewBinder.of(viewHolder.getContainer())
                .setText("value", String.valueOf(value))
                .setOnClickListener("value", v -> {
                    ((ClickLabel) v).setHighlighted(true);
                    new BottomDialog(context).setTitleText("选择达成条件方式")
                            .setConfirmButton(false, "")
                            .setDismissListener(dialogInterface -> {
                                ((ClickLabel) v).setHighlighted(false);
                            })
                            .setItems(new CharSequence[]{"整数", "变量"}, (dialogInterface, i) -> {
                                if (i == 0) {
                                    //点击了整数
                                    VariableEdittext variableEdittext = new VariableEdittext(context).withBackgroundColor(0xFFf2f2f2);
                                    Node target = forLoopNode.body.target;
                                    // The input is prefilled with the current number only when the
                                    // target is a NumberParam; otherwise it starts empty.
                                    VariableEdittext et = variableEdittext.withText(target instanceof NumberParam ? String.valueOf(((NumberParam) target).getValue()) : "");
                                    new BottomDialog(context)
                                            .setTitleText("请输入整数")
                                            .setContent(et)
                                            .setConfirmButton(true, "确定")
                                            .setOnConfirmListener(dialogInterface2 -> {
                                                // On confirm the typed text is parsed into the loop
                                                // target and the label is updated to match.
                                                forLoopNode.body.target = getParamFormMemberOrNumber(et.getText());
                                                ((ClickLabel) v).setText(et.getText().toString());
                                            }).show();
                                }
                            }).show();
                });
    }

    @Override
    public void onDelete() {
        // While folded only this row is in the adapter, so after confirming it posts an
        // AdapterEvent with this row's position and then removes just this row.
        if (!isExpand()) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("这将会把循环内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                        EventBus.getDefault().post(new AdapterEvent(2, getViewHolder().getAdapterPosition(), this));
                        getAdapter().removeItem(getViewHolder().getAdapterPosition());
                    }).setNegativeButton("取消", null)
                    .show();
        } else {
            int page = getViewHolder().getAdapterPosition();
            int p = getAdapter().findEndPosition(page, getLevel(), EndFor.class);
            // When expanded, For at 4 and EndFor at 5 give p - page of 1, so nothing lies between
            // and both go at once; at a gap of 2 or more the user confirms first.
            if (p - page < 2) {
                //他们之间没有指令
                getAdapter().removeRange(page, p);
            } else {
                new AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("这将会把循环内的所有指令都删除，确定删除吗？")
                        .setPositiveButton("确定", (dialogInterface, i) -> getAdapter().removeRange(page, p))
                        .setNegativeButton("取消", null)
                        .show();
            }
        }
    }

    @Override
    public void startDrag() {
        // Folds before dragging so the body travels with this row.
        if (!isExpand) return;
        collpose();
    }
}
