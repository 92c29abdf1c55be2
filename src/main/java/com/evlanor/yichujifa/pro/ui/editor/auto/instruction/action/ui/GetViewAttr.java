/*
 * Defines an editor instruction whose call, named by getInstructionName(), holds a component
 * variable reference at index 0 and an attribute name at index 1. Its row has two lines: a
 * sentence with the component slot tagged "location", and below it a labelled field tagged "name".
 * getInstructionViewHolder builds both lines once into this class's own viewHolder. onBindView
 * reads that holder, so it must follow; it fills both views from the call and attaches listeners
 * that write changes back into the same CallNode.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import value.StringValue;

/**
 * 取组件属性
 */
public class GetViewAttr   extends FunctionInstruction {

    /**
     * Declared here, so it hides any inherited field of the same name; both methods in this class
     * use this field.
     */
    public InstructionViewHolder viewHolder;

    /**
     * A new call starts with an empty MemberRef component at index 0 and an empty StringValue
     * attribute name at index 1.
     */
    public GetViewAttr (){
        super("取组件属性", "getViewAttribute");
        CallNode functionInstruction = new CallNode(getInstructionName());
        functionInstruction.addParam(new MemberRef(""));
        functionInstruction.addParam(new StringValue(""));
        setInstruction(functionInstruction);
    }

    /**
     * The wrapped instruction must hold a MemberRef at index 0 for the cast in onBindView; index 1
     * is read as a member or string.
     */
    public GetViewAttr(Instruction functionInstruction) {
        super("取组件属性", "getViewAttribute");
        setInstruction(functionInstruction);
    }

    /**
     * Returns the same drawable icon that CreateView and DestroyView use.
     */
    @Override
    public int getIcon() {
        return R.drawable.icon_56;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The views are created only if no holder exists yet, and later calls return the cached
        // one.
        if (viewHolder == null) {
            // The outer container is made vertical so that the sentence row and the attribute line
            // stack. The attribute line has a fixed LINE_HEIGHT and padding of 10dp at the sides
            // and 7.5dp at the top and bottom, converted to pixels by DensityUtils.dp2px. The
            // input sits after its label and is right-aligned.
            viewHolder = InstructionViewHolder.create()
                    .withContent(
                            new LinearContainer(context)
                                    .addChild(
                                            new FlowContainer(context)
                                                    .withDefaultLayout()
                                                    .addItem(
                                                            new Label(context, "获取 ")
                                                    )
                                                    .addItem(
                                                            new Variable(context)
                                                                    .withHint("组件")
                                                                    .withTag("location")

                                                    )
                                                    .addItem(
                                                            new Label(context, " 的属性")
                                                    )
                                    )
                                    .withOrientation(LinearLayout.VERTICAL)
                                    .addChild(
                                            new LinearContainer(context)
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                                    .withPaddingEdges(
                                                            DensityUtils.dp2px(10f),
                                                            DensityUtils.dp2px(7.5f),
                                                            DensityUtils.dp2px(10f),
                                                            DensityUtils.dp2px(7.5f)
                                                    )
                                                    .withGravity(Gravity.CENTER_VERTICAL)
                                                    .withOrientation(LinearLayout.HORIZONTAL)
                                                    .addChild(
                                                            new NormalLabel(context, "属性名称 ")
                                                                    .withWidth(WRAP_CONTENT)
                                                    )
                                                    .addChild(
                                                            new VariableEdittext(context)
                                                                    .withTag("name")
                                                                    .withHint("请输入属性名称")
                                                                    .withGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                                                                    .withHeight(WRAP_CONTENT)
                                                    )
                                    )


                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(final Context context) {
        super.onBindView(context);
        CallNode function = getFunction();

        // The attribute field is filled from param 1 before its watcher is attached, so the
        // initial fill does not write back into the call.
        ViewBinder.from(viewHolder.getContentView())
                .setText("name", getParamValueFormMemberOrString(function.getParam(1)))
                .addTextChangedListener("name", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Runs after every edit, replacing param 1 with the value
                        // getParamFormMemberOrString builds from the current text.
                        function.setParam(1, getParamFormMemberOrString(editable));
                    }
                })
                .setVariableText("location", ((MemberRef) function.getParam(0)).toString())
                .setOnClickListener("location", view -> {
                    // The picker offers the adapter's variables; a choice updates the "location"
                    // slot text and stores a new MemberRef for it at param 0.
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view)
                                        .withText(variable);
                                function.setParam(0, new MemberRef(variable));
                            })
                            .show();
                });

    }

}
