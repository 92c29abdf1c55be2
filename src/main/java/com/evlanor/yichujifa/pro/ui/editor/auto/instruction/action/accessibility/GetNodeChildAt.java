/*
 * Defines an editor instruction for an accessibility-module call with two arguments: a variable
 * reference at index 0 and an index at index 1. The view is one sentence-style line containing a
 * variable chip and a small text field. onBindView shows both children. A picker replaces child 0
 * when the chip is tapped, and a watcher converts every edit of the index field back into child 1.
 * The field's value goes through the base class's member-or-number helpers, and the code here does
 * not check that it is numeric.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import accessibility.script.AccessibilityModule;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import value.NumberParam;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

public class GetNodeChildAt extends FunctionInstruction {
    public GetNodeChildAt() {
        super("取子控件", "getNodeChildAt");
        // The call is named by getInstructionEnName() in the accessibility module.
        CallNode function = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        // Child 0 starts as an empty variable reference, meaning no variable is chosen yet.
        function.addChild(new MemberRef(""));
        // Child 1 is the index and starts at 0.
        function.addChild(new NumberParam(0));
        setInstruction(function);
    }

    /**
     * Adopts the given instruction. onBindView casts child 0 to MemberRef and reads child 1, so
     * both children must be present in those forms.
     */
    public GetNodeChildAt(Instruction instruction) {
        super("取子控件", "getNodeChildAt");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // Built once and cached. The "variable" and "index" tags are the keys that onBindView
            // binds.
            viewHolder = InstructionViewHolder.create()
                    .setView(
                            new LinearContainer(context)
                                    .withChild(
                                            new FlowContainer(context)
                                                    .wrapContent()
                                                    .withChild(new Label(context, "获取 "))
                                                    .withChild(new Variable(context).withTag("variable"))
                                                    .withChild(new Label(context, " 索引为 "))
                                                    .withChild(new VariableEdittext(context)
                                                            .withBackgroundRes(R.drawable.activity_auto_editor_instruction_variable_bg)
                                                            .withWidth(-2)
                                                            .withHeight(-2)
                                                            .withPaddingEach(16, 5, 16, 5)
                                                            .withTag("index")
                                                            .withGravity(Gravity.CENTER)
                                                            .withHint("索引")
                                                    )
                                                    .withChild(new Label(context, " 的子控件 "))
                                    )
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // The picker callback and the watcher below both write into this node, the one captured
        // when binding ran.
        CallNode function = getFunction();
        ViewBinder.bind(viewHolder.getView())
                .setVariableText("variable", ((MemberRef) function.getChild(0)).toString())
                .setClickListener("variable", view -> {
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view).withText(variable);
                                // Sets the chip text and child 0 together, so the display matches
                                // the stored reference.
                                function.setChild(0, new MemberRef(variable));
                            })
                            .show();
                })
                .setText("index", getParamValueFormMemberOrNumber(function.getChild(1)))
                .addTextWatcher("index", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Each edit replaces child 1 with what
                        // BaseInstruction.getParamFormMemberOrNumber builds from the typed text.
                        // For example, typing 2 stores the node that helper makes from "2".
                        function.setChild(1, BaseInstruction.getParamFormMemberOrNumber(editable));
                    }
                })
        ;
    }
}
