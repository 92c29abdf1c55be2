/*
 * Defines an editor instruction that calls copyNodeText in the accessibility module, passing one
 * MemberRef argument that names a variable, and reports no return value. The no-argument
 * constructor seeds the argument with an empty-named MemberRef, and the other constructor adopts
 * an existing instruction unchanged. The cached view places the variable slot, tagged "variable",
 * between two labels. onBindView shows child 0 there, and a tap picks a variable that replaces
 * child 0.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import accessibility.script.AccessibilityModule;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

public class CopyNodeText extends FunctionInstruction {

    public CopyNodeText() {
        super("复制控件内容", "copyNodeText");
        CallNode instruction = new CallNode(getInstructionEnName(), AccessibilityModule.getModuleName());
        // Child 0 has to be a MemberRef, because onBindView casts it without a check. This also
        // applies to instructions passed to the other constructor.
        instruction.addChild(new MemberRef(""));
        setInstruction(instruction);
    }

    public CopyNodeText(Instruction instruction) {
        super("复制控件内容", "copyNodeText");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and cached in viewHolder. The only tagged item is the Variable, placed
        // between the two labels, and onBindView depends on this having run first.
        if (viewHolder == null)
            viewHolder = InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withChild(new FlowContainer(context).withDefaultStyle()
                                    .addItem(new Label(context, "复制 "))
                                    .addItem(new Variable(context).withTag("variable"))
                                    .addItem(new Label(context, " 的内容 "))));
        return viewHolder;
    }

    /**
     * Declares that this call yields no value.
     */
    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode callNode = getFunction();
        // Shows child 0's text in the tagged slot. A tap opens a picker over the adapter's
        // variables, and the clicked view is that Variable, hence the cast.
        ViewBinder.of(viewHolder.getContent())
                .setVariableText("variable", ((MemberRef) callNode.getChild(0)).toString())
                .setOnClickListener("variable", view -> new VariablePickerDialog(context, getAdapter().getVariables())
                        .setListener(name -> {
                            ((Variable) view).withText(name);
                            // After the label is updated, child 0 is replaced with a new MemberRef
                            // holding the picked name, so later reads of the call see the new
                            // variable.
                            callNode.setChild(0, new MemberRef(name));
                        })
                        .show());
    }
}
