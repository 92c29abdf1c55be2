/*
 * Editor block that sets a named attribute on a chosen component. Its call node holds three
 * children: a MemberRef for the component at 0, then the attribute name at 1 and the value at 2,
 * both starting as empty StringValues. getInstructionViewHolder lays out a title row with a
 * component picker, followed by two label-plus-input rows. onBindView loads the three slots into
 * those widgets and writes edits back. onBindView depends on viewHolder having been built first.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import app.ui.animation.DensityUtils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class SetViewAttr extends FunctionInstruction{

    public SetViewAttr(){
        super("置组件属性","setViewAttribute");

        // The slot order is fixed: onBindView casts child 0 to MemberRef and reads children 1 and
        // 2 as parameters, so reordering or dropping children breaks binding.
        CallNode functionNode = new CallNode(getInstructionName());
        functionNode.addChild(new MemberRef(""));
        functionNode.addChild(new StringValue(""));
        functionNode.addChild(new StringValue(""));

        setInstruction(functionNode);
    }

    /**
     * Reuses a stored instruction; its call node needs at least three children with a MemberRef
     * first.
     */
    public SetViewAttr(Instruction instruction){
        super("置组件属性","setViewAttribute");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_56;
    }

    /**
     * Built once and cached; the tags "location", "name" and "value" are the keys onBindView uses
     * to reach the picker and the two inputs.
     */
    public InstructionViewHolder viewHolder;
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if(viewHolder == null){
            // The root is switched to vertical, so the title row, the name row, the height-1
            // divider and the value row stack; each input row is LINE_HEIGHT tall with 10dp by
            // 7.5dp padding and right-aligned text.
            viewHolder = InstructionViewHolder.builder()
                    .withRoot(new LinearContainer(context)
                            .withChild(new FlowContainer(context).enableWrap()
                                    .withChild(new Label(context,"更改 "))
                                    .withChild(new Variable(context).withHint("组件").withTag("location"))
                                    .withChild(new Label(context," 的属性"))
                            ).withOrientation(LinearLayout.VERTICAL)
                            .withChild(
                                    new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dp(10),DensityUtils.dp(7.5f),DensityUtils.dp(10),DensityUtils.dp(7.5f))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context,"属性名称 ")
                                                    .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                            )
                                            .withChild(new VariableEdittext(context)
                                                    .withTag("name")
                                                    .withHint("请输入属性名称")
                                                    .withGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL)
                                                    .withHeight(ViewGroup.LayoutParams.WRAP_CONTENT))
                            )
                            .withChild(new Driver(context).withHeight(1))
                            .withChild(
                                    new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dp(10),DensityUtils.dp(7.5f),DensityUtils.dp(10),DensityUtils.dp(7.5f))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context,"属性值 ")
                                                    .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                            )
                                            .withChild(new VariableEdittext(context)
                                                    .withTag("value")
                                                    .withHint("请输入属性值")
                                                    .withGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL)
                                                    .withHeight(ViewGroup.LayoutParams.WRAP_CONTENT))
                            )

                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Both inputs are filled through getParamValueFormMemberOrString, so a slot may hold a
        // member reference or a plain string; the watchers are attached only after setText in this
        // chain, so loading saved values does not write back into the node.
        CallNode functionNode = getFunction();
        //加载属性名称
        ViewBinder.bind(viewHolder.getView())
                .setText("name",getParamValueFormMemberOrString(functionNode.getChild(1)))
                .setText("value",getParamValueFormMemberOrString(functionNode.getChild(2)))
                .addTextWatcher("name", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change rebuilds slot 1 from the whole current text via
                        // getParamFormMemberOrString, replacing the child rather than editing it.
                        functionNode.setChild(1,getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("value", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Slot 2 is replaced the same way on each change of the value input.
                        functionNode.setChild(2,getParamFormMemberOrString(s));
                    }
                })
                .setVariableText("location",
                        ((MemberRef)functionNode.getChild(0)).toString()
                )
                .setOnClick("location",(v)->{
                    // A picked variable name is shown on the "location" widget and stored as a new
                    // MemberRef in slot 0.
                    VariablePickerDialog dialog = new VariablePickerDialog(context,getAdapter().getVariables());
                    dialog.setListener((s)->{
                        ((Variable)v).withText(s);
                        functionNode.setChild(0,new MemberRef(s));
                    }).show();
                })
        ;

    }
}
