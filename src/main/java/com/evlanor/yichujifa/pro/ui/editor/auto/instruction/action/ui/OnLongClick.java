/*
 * Editor block for "when a component is long-pressed, run a subroutine". Its call node keeps the
 * component as a MemberRef at child 0 and the subroutine as a ReferenceNode at child 1.
 * getInstructionViewHolder builds the view once, and onBindView then shows both names and lets
 * each picker replace its slot. onBindView uses the cached viewHolder, so the builder method has
 * to be called first.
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

/**监听被长按
 *
 */
public class OnLongClick extends FunctionInstruction{

    public OnLongClick(){
        super("监听被长按","onLongClick");

        // Two empty placeholders in a fixed order; binding relies on index 0 being a MemberRef and
        // index 1 a ReferenceNode.
        CallNode functionNode = new CallNode(getInstructionEnName());
        functionNode.addChild(new MemberRef(""));
        functionNode.addChild(new ReferenceNode(""));

        setInstruction(functionNode);
    }

    /**
     * Keeps the given instruction; a call node without those two children of those types fails at
     * the casts in onBindView.
     */
    public OnLongClick(Instruction instruction){
        super("监听被长按","onLongClick");
        setInstruction(instruction);
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    /**
     * Created lazily and then reused; the "variable" and "function" tags link these widgets to the
     * binding code.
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
                                    .withChild(new Label(context," 被长按时，执行 "))
                                    .withChild(new Function(context).withTag("function"))
                            ));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // The labels are filled from the call node as it stands at bind time.
        CallNode functionNode = getFunction();

        ViewBinder.bind(viewHolder.getView())
                .setVariableText("variable",
                        ((MemberRef)functionNode.getChild(0)).toString()
                )
                .setOnClick("variable",(v)->{
                    // Choosing a variable updates the clicked widget's text and swaps slot 0 for a
                    // new MemberRef of that name.
                    VariablePickerDialog dialog = new VariablePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Variable)v).withText(s);
                        functionNode.setChild(0,new MemberRef(s));
                    }).show();
                })
                .setFunctionText("function",((ReferenceNode)functionNode.getChild(1)).getName())
                .setOnClick("function",(v)->{
                    // The subroutine dialog receives the adapter's variable list; the chosen name
                    // replaces slot 1 as a new ReferenceNode.
                    SubroutinePickerDialog dialog = new SubroutinePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Function)v).withText(s);
                        functionNode.setChild(1,new ReferenceNode(s));
                    }).show();
                });
    }
}
