/*
 * Defines an instruction whose call node holds one empty StringValue and whose editor view is an
 * empty container, cached in the public viewHolder field. Nothing in the file reads or writes that
 * string after construction, so it stays as created or restored.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.view.InstructionViewHolder;

import value.StringValue;

public class AlipayScan extends FunctionInstruction {

    /**
     * Hides the inherited field of the same name. Parent-class code that reads viewHolder uses its
     * own variable, not this one.
     */
    public InstructionViewHolder viewHolder;

    /**
     * The call is named through getInstructionName, and one empty string is its single child.
     */
    public AlipayScan() {
        super("打开支付宝扫一扫", "alipayScan");
        CallNode call = new CallNode(getInstructionName());
        call.addChild(new StringValue(""));
        setInstruction(call);
    }

    public AlipayScan(Instruction instruction) {
        super("打开支付宝扫一扫", "alipayScan");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_alipay;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Cached on the first call, so the context passed to later calls is not used.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withView(new LinearContainer(context));
        }
        return viewHolder;
    }

    /**
     * The call yields no value.
     */
    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
    }
}
