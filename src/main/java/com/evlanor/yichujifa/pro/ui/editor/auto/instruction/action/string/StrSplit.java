/*
 * Defines an editor instruction that holds a call node with two string parameters, slot 0 for the
 * text and slot 1 for the separator, and gives it an input form. getInstructionViewHolder builds
 * the form once and caches it in the inherited viewHolder field. onBindView then fills the two
 * tagged fields from the node and attaches watchers that write each edit back into the matching
 * slot. onBindView reads viewHolder directly, so getInstructionViewHolder must run before binding.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class StrSplit extends FunctionInstruction{

    /**
     * New instances start with both parameters as empty strings. The text slot is added first, so
     * child 0 is the text and child 1 the separator, matching the indices used in onBindView.
     */
    public StrSplit() {
        super("分割文本", "strSplit");
        CallNode callNode=new CallNode(getInstructionEnName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    /**
     * Wraps an existing instruction without adding children. onBindView reads children 0 and 1, so
     * the given node needs at least two.
     */
    public StrSplit(Instruction function) {
        super("分割文本", "strSplit");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The form is built only on the first call. The tags "split" and "text" set here are the
        // same keys that onBindView passes to bindValue and watch, so renaming one side breaks the
        // link.
        if (viewHolder==null){
            viewHolder=InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context,"分割字符")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withGravity(Gravity.LEFT)
                                            .withTextColor(Color.BLACK)
                                            .withPadding(DensityUtils.dpToPx(10))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP,14)
                                            .withWidth(DensityUtils.dpToPx(100)))
                                    .withChild(new Driver(context).withMargin(0))
                                    .withChild(new VariableEdittext(context)
                                            .withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withSingleLineMode(true)
                                            .withTag("split")
                                            .withGravity(Gravity.CENTER_VERTICAL)))
                            .withChild(new VariableEdittext(context)
                                    .withHint("请输入文本")
                                    .withTag("text")
                            .withHeight(DensityUtils.dpToPx(60))));
        }
        // Later calls return the cached holder even when a different Context is passed.
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function=getFunction();
        // Each field first shows its current parameter, converted for display by
        // getParamValueFormMemberOrString. Every later change replaces that slot with a freshly
        // converted parameter. For example, typing into the separator field replaces child 1 and
        // leaves child 0 as it was.
        ViewBinder.bind(viewHolder.getView())
                .bindValue("text",getParamValueFormMemberOrString(function.getChildren()[0]))
                .watch("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(0,getParamFormMemberOrString(s));
                    }
                })
                .bindValue("split",getParamValueFormMemberOrString(function.getChildren()[1]))
                .watch("split", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        function.setChild(1,getParamFormMemberOrString(s));
                    }
                });
    }
}
