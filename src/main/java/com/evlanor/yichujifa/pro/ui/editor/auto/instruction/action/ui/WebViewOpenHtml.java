/*
 * Editor block that loads an HTML string into a chosen browser component. Its call node holds a
 * MemberRef for the component at index 0 and a StringValue with the code at index 1.
 * getInstructionViewHolder builds a picker row and a text box once, and onBindView ties them to
 * those two slots, so it needs the view holder built first.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import android.content.Context;
import android.text.Editable;
import android.widget.LinearLayout;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import app.ui.animation.DensityUtils;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SmallLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

/**WebView加载代码
 *
 */
public class WebViewOpenHtml extends FunctionInstruction{

    public WebViewOpenHtml(){
        super("浏览器显示代码","WebViewOpenHtml");

        // onBindView casts child 0 to MemberRef and child 1 to StringValue, so both must stay in
        // this order.
        CallNode functionNode = new CallNode(getInstructionEnName());
        functionNode.addChild(new MemberRef(""));
        functionNode.addChild(new StringValue(""));

        setInstruction(functionNode);
    }

    /**
     * A stored instruction must already have that two-child shape.
     */
    public WebViewOpenHtml(Instruction instruction){
        super("浏览器显示代码","WebViewOpenHtml");
        setInstruction(instruction);
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    /**
     * Cached view; "variable" tags the component picker and "code" the HTML input.
     */
    public InstructionViewHolder viewHolder;
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if(viewHolder == null){
            // The top row is LINE_HEIGHT tall with 10dp side padding; a divider separates it from
            // the labelled code box below.
            viewHolder = InstructionViewHolder.builder()
                    .withRoot(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withPaddingEdges(DensityUtils.dp(10),0,DensityUtils.dp(10),0)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withChild(new NormalLabel(context,"浏览器"))
                                    .withChild(new Variable(context).withHint("选择组件").withTag("variable"))
                            )
                            .withChild(new Driver(context))
                            .withChild(new LinearContainer(context)
                                    .withChild(new SmallLabel(context,"html代码"))
                                    .withChild(new VariableEdittext(context).withHint("输入文本").withTag("code"))
                            )
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode functionNode = getFunction();
        // The watcher writes each edit straight into this StringValue instead of replacing the
        // child, so the node keeps the same object; the text is set before the watcher is
        // attached, so loading does not trigger a write.
        StringValue param2 = (StringValue)functionNode.getChildren()[1];
        ViewBinder.bind(viewHolder.getView())
                .setText("code",param2.getValue())
                .addTextWatcher("code", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        param2.setValue(s.toString());
                    }
                })
                .setVariableText("variable",
                        ((MemberRef)functionNode.getChild(0)).toString()
                )
                .setOnClick("variable",(v)->{
                    // The chosen variable name is shown on the picker and replaces slot 0 with a
                    // new MemberRef.
                    VariablePickerDialog dialog = new VariablePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Variable)v).withText(s);
                        functionNode.setChild(0,new MemberRef(s));
                    }).show();
                });
    }
}
