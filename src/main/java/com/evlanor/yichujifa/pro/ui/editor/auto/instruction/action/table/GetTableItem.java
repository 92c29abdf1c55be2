/*
 * Defines an editor instruction whose call, named by getInstructionEnName(), takes two parameters:
 * a table variable reference at index 0 and a key at index 1. The instruction is shown as an
 * editable sentence. getInstructionViewHolder builds the row's views once and keeps them in the
 * inherited viewHolder. onBindView must run after it, because it reads those views, fills them
 * from the call's parameters and installs listeners that write the user's choices back into the
 * same CallNode. The tags "variable" and "key" tie the built views to the binder lookups, so a tag
 * renamed on one side must be renamed on the other.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.table;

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

public class GetTableItem extends FunctionInstruction {


    /**
     * A fresh instruction starts with param 0 as an empty MemberRef and param 1 as an empty
     * StringValue, which is the layout onBindView relies on when it casts param 0.
     */
    public GetTableItem() {
        super("取键值表项目", "getTableItem");
        CallNode functionInstruction = new CallNode(getInstructionEnName());
        functionInstruction.addParam(new MemberRef(""));
        functionInstruction.addParam(new StringValue(""));
        setInstruction(functionInstruction);
    }

    /**
     * The wrapped instruction must hold a MemberRef at index 0 and a key at index 1, or the cast
     * in onBindView throws ClassCastException.
     */
    public GetTableItem(Instruction functionInstruction) {
        super("取键值表项目", "getTableItem");
        setInstruction(functionInstruction);

    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Views are built only on the first call and later calls return the same holder, so a
        // layout change made here does not reach a holder that already exists.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withContent(
                            new LinearContainer(context)

                                    .addChild(
                                            new FlowContainer(context)
                                                    .withDefaultLayout()
                                                    .addItem(
                                                            new Label(context, "从 ")
                                                    )
                                                    .addItem(
                                                            new Variable(context)
                                                                    .withTag("variable")
                                                    )
                                                    .addItem(
                                                            new Label(context, " 中获取 ")
                                                    )
                                                    .addItem(
                                                            new VariableEdittext(context)
                                                                    .withBackgroundRes(R.drawable.activity_auto_editor_instrcution_var_un_select)
                                                                    .withWidth(WRAP_CONTENT)
                                                                    .withSingleLineMode(true)
                                                                    .withPaddingEach(16,5,16,5)
                                                                    .withTag("key")
                                                                    .withGravity(Gravity.CENTER)
                                                                    .withHint("键名")
                                                    )
                                                    .addItem(
                                                            new Label(context, " 的值")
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
        // The key field is filled from param 1 before its text watcher is added, so the initial
        // fill does not write a value back into param 1.
        ViewBinder.from(viewHolder.getContentView())
                .setVariableText("variable", ((MemberRef)function.getParam(0)).toString())
                .setOnClickListener("variable", view -> {
                    // Tapping the variable slot opens a picker over the adapter's variables. On a
                    // pick, the label shows the new name and param 0 is replaced by a new
                    // MemberRef, so the call refers to the variable picked last.
                    new VariablePickerDialog(context, getAdapter().getVariables())
                            .setListener(variable -> {
                                ((Variable) view)
                                        .withText(variable);
                                function.setParam(0, new MemberRef(variable));

                            })
                            .show();

                })
                .setText("key", getParamValueFormMemberOrString(function.getParam(1)))
                .addTextChangedListener("key", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Runs after each edit, so param 1 follows the field's text, converted by
                        // getParamFormMemberOrString rather than stored as raw text.
                        function.setParam(1, getParamFormMemberOrString(editable));
                    }
                });
    }

}
