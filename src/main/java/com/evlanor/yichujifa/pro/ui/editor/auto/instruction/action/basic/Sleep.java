/*
 * Defines the editor card for a sleep call whose duration in milliseconds is child 0 of a CallNode
 * named sleep. A new card starts with NumberParam(0), and the Instruction constructor wraps an
 * existing call. The card reads "wait [time] milliseconds, then continue running". onBindView
 * keeps the editable field and child 0 in step, in both directions. The holder lives in this
 * class's own public field, so getInstructionViewHolder has to run before onBindView reads it.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;
import binder.SimpleTextWatcher;
import binder.ViewBinder;
import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;
import app.model.item.OpCode;
import value.NumberParam;
import app.view.InstructionViewHolder;

public class Sleep extends FunctionInstruction {
    public Sleep() {
        super("延迟", "sleep");
        CallNode node = new CallNode(getInstructionEnName());
        node.addChild(new NumberParam(0));

        this.setInstruction(node);
    }

    public Sleep(Instruction instruction) {
        super("延迟", "sleep");
        this.setInstruction(instruction);
    }

    @Override
    public OpCode getInstructionCode() {
        // Reported explicitly as a function-call instruction.
        return OpCode.CALL_FUNCTION;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    public InstructionViewHolder viewHolder;

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // Built once and cached; padding is 10dp left, right and bottom with none on top, and
            // the field is tagged "text" so onBindView can find it.
            viewHolder = InstructionViewHolder.create().withRoot(
                    new FlowContainer(context)
                            .withPaddingEdges(DensityUtils.dp(10), 0, DensityUtils.dp(10), DensityUtils.dp(10))
                            .add(new Label(context, "等待 "))
                            .add(new VariableEdittext(context)
                                    .withHint("时间")
                                    .withPaddingEach(16, 5, 16, 5)
                                    .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .withSingleLineMode(true)
                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_var_un_select)
                                    .withTag("text")
                                    .withGravity(Gravity.CENTER_VERTICAL)
                            )
                            .add(new Label(context, " 毫秒之后，继续向下运行"))
            );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        CallNode function = getFunction();
        // Child 0 holds the duration; a call without arguments fails here.
        Node node = function.getChild(0);


        ViewBinder.bind(viewHolder.getRootView())
                .setText("text", getParamValueFormMemberOrNumber(node))
                .addTextChangedListener("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each edit replaces child 0 with the node getParamFormMemberOrNumber
                        // builds from the text, so the model follows the field on every keystroke.
                        function.setChild(0,getParamFormMemberOrNumber(s));
                    }
                });


    }
}
