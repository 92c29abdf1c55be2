/*
 * Editor block for "when a browser component receives a web-page message, run a subroutine". The
 * call node stores the component as a MemberRef at child 0 and the handler as a ReferenceNode at
 * child 1. getInstructionViewHolder creates the row once, onBindView copies both slots into it,
 * and each picker writes its choice back into its slot. Binding reads the cached viewHolder, so
 * the view holder must be requested before onBindView runs.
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

/**监听浏览器消息
 *
 */
public class OnWebViewMessage extends FunctionInstruction{

    public OnWebViewMessage(){
        super("监听浏览器消息","onWebViewMessage");

        // Empty component and handler slots; their order and types are what the casts in
        // onBindView expect.
        CallNode functionNode = new CallNode(getInstructionEnName());
        functionNode.addChild(new MemberRef(""));
        functionNode.addChild(new ReferenceNode(""));

        setInstruction(functionNode);
    }

    /**
     * Adopts a stored instruction unchanged; it must carry a MemberRef at child 0 and a
     * ReferenceNode at child 1.
     */
    public OnWebViewMessage(Instruction instruction){
        super("监听浏览器消息","onWebViewMessage");
        setInstruction(instruction);
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    /**
     * Hint shown to the user: the page side calls window.app.sendMessage() to send a message to
     * the browser component.
     */
    @Override
    public CharSequence getInfoMessage() {
        return "网页端调用： window.app.sendMessage() 进行发送消息给浏览器组件";
    }

    /**
     * Single cached view tree; "variable" tags the component picker and "function" the handler
     * picker.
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
                                    .withChild(new Label(context," 收到网页消息时，执行 "))
                                    .withChild(new Function(context).withTag("function"))
                            ));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Both labels are read from the current call node each time the view is bound.
        CallNode functionNode = getFunction();

        ViewBinder.bind(viewHolder.getView())
                .setVariableText("variable",
                        ((MemberRef)functionNode.getChild(0)).toString()
                )
                .setOnClick("variable",(v)->{
                    // The selected variable name becomes the widget text and a new MemberRef in
                    // slot 0, replacing the old child.
                    VariablePickerDialog dialog = new VariablePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Variable)v).withText(s);
                        functionNode.setChild(0,new MemberRef(s));
                    }).show();
                })
                .setFunctionText("function",((ReferenceNode)functionNode.getChild(1)).getName())
                .setOnClick("function",(v)->{
                    // The handler dialog is filled from getAdapter().getVariables(); the selection
                    // is stored as a new ReferenceNode in slot 1.
                    SubroutinePickerDialog dialog = new SubroutinePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Function)v).withText(s);
                        functionNode.setChild(1,new ReferenceNode(s));
                    }).show();
                });
    }
}
