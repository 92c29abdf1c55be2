/*
 * Defines an editor instruction that takes one item from an array by index. Child 0 is a member
 * reference to the array variable, and child 1 is the index, which the view converts as either a
 * member or a number. getInstructionViewHolder builds once a sentence layout with a variable chip
 * and a single-line index field. onBindView fills both from the call node, lets a picker replace
 * child 0, and attaches a watcher that rebuilds child 1 from the typed index on each change.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.array;

import android.content.Context;
import android.text.Editable;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import value.NumberParam;

/**
 * 取数组成员
 */

public class GetArrayObj extends FunctionInstruction {

    public GetArrayObj() {
        super("取数组成员", "getArrayObj");
        CallNode callNode = new CallNode(getInstructionEnName());
        callNode.addChild(new MemberRef(""));
        // The index starts as the number 0, so a new instruction always has both children that
        // onBindView reads.
        callNode.addChild(new NumberParam(0));
        setInstruction(callNode);
    }

    public GetArrayObj(Instruction instruction) {
        super("取数组成员", "getArrayObj");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // In the index field, -2 equals ViewGroup.LayoutParams.WRAP_CONTENT and 17 equals
            // Gravity.CENTER (CENTER_VERTICAL 16 plus CENTER_HORIZONTAL 1). The result is a field
            // that fits its text and is centred.
            viewHolder = InstructionViewHolder.create()
                    .withRoot(
                            new LinearContainer(context)
                                    .withChild(
                                            new FlowContainer(context)
                                                    .withDefaults()
                                                    .withChild(new Label(context, "从 "))
                                                    .withChild(new Variable(context).withTag("variable"))
                                                    .withChild(new Label(context, " 获取第 "))
                                                    .withChild(new VariableEdittext(context)
                                                            .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_var_un_select)
                                                            .withWidth(-2)
                                                            .withSingleLineMode(true)
                                                            .withPaddingEach(16, 5, 16, 5)
                                                            .withTag("index")
                                                            .withGravity(17)
                                                            .withHint("索引")
                                                    )
                                                    .withChild(new Label(context, " 项"))
                                    )
                    );

        }

        return viewHolder;
    }

    @Override
    public void onBindView(final Context context) {
        super.onBindView(context);
        final CallNode callNode = getFunction();
        // The cast expects child 0 to be a MemberRef. The default constructor and the picker
        // listener only store a MemberRef there.
        ViewBinder.of(viewHolder.getRoot())
                .setVariable("variable", ((MemberRef)callNode.getChild(0)).toString())
                .setOnClickListener("variable", (view) -> {
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener((newVal)->{
                                ((Variable) view).withText(newVal);
                                // The chip text is updated directly just above, because no rebind
                                // follows the pick.
                                callNode.setChild(0, new MemberRef(newVal));
                            })
                            .show();
                })
                .setText("index",getParamValueFormMemberOrNumber(callNode.getChild(1)))
                .addTextWatcher("index", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change replaces child 1 with a node built from the whole current
                        // text. For example, typing "3" and then "35" leaves a node built from
                        // "35". The index is never edited in place.
                        callNode.setChild(1, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
        ;
    }
}
