/*
 * Editor block for "when a component is clicked, run a subroutine". Its call node holds a
 * MemberRef naming the component at child 0 and a ReferenceNode naming the subroutine at child 1.
 * getInstructionViewHolder builds the sentence-shaped row once. onBindView fills its tagged
 * widgets from the call node and writes picker choices back into it. onBindView reads the cached
 * viewHolder, so getInstructionViewHolder must have run before it.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import android.content.Context;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.ReferenceNode;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Function;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SubroutinePickerDialog;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

/**监听被单击
 *
 */
public class OnClick extends FunctionInstruction{

    public OnClick(){
        super("监听被单击","onClick");

        // Both slots start empty, and onBindView later casts child 0 to MemberRef and child 1 to
        // ReferenceNode, so this order must be kept.
        CallNode functionNode = new CallNode(getInstructionEnName());
        functionNode.addChild(new MemberRef(""));
        functionNode.addChild(new ReferenceNode(""));

        setInstruction(functionNode);
    }

    /**
     * Wraps an existing instruction as is; its call node needs the same two-child shape, or the
     * casts in onBindView throw ClassCastException.
     */
    public OnClick(Instruction instruction){
        super("监听被单击","onClick");
        setInstruction(instruction);
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    /**
     * Built once and then reused; the tags "variable" and "function" set below are the keys
     * onBindView uses to find the two widgets.
     */
    public InstructionViewHolder viewHolder;
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if(viewHolder == null){
           viewHolder = InstructionViewHolder.builder()
                .withRoot(new LinearContainer(context)
                        .withChild(new FlowContainer(context).enableWrap()
                        .withChild(new Label(context,"当 "))
                        .withChild(new Variable(context).withHint("组件").withTag("variable"))
                        .withChild(new Label(context," 被单击时，执行 "))
                        .withChild(new Function(context).withTag("function"))
                ));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionNode = getFunction();

        ViewBinder.bind(viewHolder.getView())
                .setVariableText("variable",
                        ((MemberRef)functionNode.getChild(0)).toString()
                )
                .setOnClick("variable",(v)->{
                    // The dialog lists the adapter's current variables; a chosen name s is shown
                    // in the clicked widget and stored as a fresh MemberRef in slot 0.
                    VariablePickerDialog dialog = new VariablePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Variable)v).withText(s);
                        functionNode.setChild(0,new MemberRef(s));
                    }).show();
                })
                .setFunctionText("function",((ReferenceNode)functionNode.getChild(1)).getName())
                .setOnClick("function",(v)->{
                    // The subroutine picker is also given getAdapter().getVariables(); the choice
                    // replaces slot 1 with a new ReferenceNode, so the saved call points to it.
                    SubroutinePickerDialog dialog = new SubroutinePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Function)v).withText(s);
                        functionNode.setChild(1,new ReferenceNode(s));
                    }).show();
                });
    }
}
