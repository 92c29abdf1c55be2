/*
 * Defines an editor instruction whose call, named by getInstructionName(), takes a window variable
 * reference at index 0 and a component name at index 1. getInstructionViewHolder builds one row,
 * once, into this class's own viewHolder, with a variable slot tagged "activity" and a text field
 * tagged "tag". onBindView reads that holder, so it must come after. Binding fills both views from
 * the call's parameters, then a text watcher and a variable picker write edits back into the same
 * CallNode.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.ui;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;

import value.StringValue;

/**
 * 寻找组件
 */
public class FindView  extends FunctionInstruction {

    /**
     * Declared in this class, so it hides any same-named inherited field, and both methods here
     * use this one.
     */
    public InstructionViewHolder viewHolder;

    /**
     * A new call holds an empty MemberRef for the window and an empty StringValue for the
     * component name, in that order.
     */
    public FindView() {
        super("寻找组件", "findView");
        CallNode functionInstruction = new CallNode(getInstructionName());
        functionInstruction.addParam(new MemberRef(""));
        functionInstruction.addParam(new StringValue(""));
        setInstruction(functionInstruction);
    }

    /**
     * The wrapped instruction must keep a MemberRef at index 0, because onBindView casts it; index
     * 1 is read as a member or string.
     */
    public FindView(Instruction functionInstruction) {
        super("寻找组件", "findView");
        setInstruction(functionInstruction);
    }

    /**
     * Returns a mipmap resource as the icon, unlike the drawable that the other ui instructions
     * here return.
     */
    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_file;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The views are built only when no holder exists yet; later calls return the cached one.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContent(
                            new LinearContainer(context)
                                    .addChild(
                                            new FlowContainer(context)
                                                    .withDefaultLayout()
                                                    .addItem(
                                                            new Label(context, "在 ")
                                                    )
                                                    .addItem(
                                                            new Variable(context)
                                                                    .withHint("窗口")
                                                                    .withTag("activity")

                                                    )
                                                    .addItem(
                                                            new Label(context, " 上寻找 ")
                                                    )
                                                    .addItem(
                                                            new VariableEdittext(context)
                                                                    .withBackgroundColor(0xffF9F9F9)
                                                                    .withGravity(Gravity.CENTER)
                                                                    .withPadding(10)
                                                                    .withMinHeight(10)
                                                                    .withWidth(WRAP_CONTENT)
                                                                    .withHeight(WRAP_CONTENT)
                                                                    .withTag("tag")
                                                                    .withHint("组件名称")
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

        // The name field is filled before its watcher is attached, so the initial fill does not
        // rewrite param 1.
        ViewBinder.from(viewHolder.getContentView())
                .setText("tag", getParamValueFormMemberOrString(function.getParam(1)))
                .addTextChangedListener("tag", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Called after each edit, it replaces param 1 with the value
                        // getParamFormMemberOrString builds from the current text, so the model
                        // follows every change to the field.
                        function.setParam(1, getParamFormMemberOrString(editable));
                    }
                })
                .setVariableText("activity", ((MemberRef) function.getParam(0)).toString())
                .setOnClickListener("activity", view -> {
                    // The picker offers getAdapter().getVariables(); a choice updates the
                    // "activity" slot and stores a new MemberRef for it at param 0.
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view).withText(variable);
                                function.setParam(0, new MemberRef(variable));

                            })
                            .show();
                });

    }

}
