/*
 * Defines an editor instruction for taking part of a text, stored as a call node with three
 * parameters: slot 0 the source text, slot 1 the start position and slot 2 the length.
 * getInstructionViewHolder builds a three-row form once and caches it. onBindView fills the rows
 * from the node and installs watchers that convert each edit and write it back. Text goes through
 * the string helpers and the two positions through the number helpers, so tags and indices must
 * stay paired: text to 0, index to 1, count to 2.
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

import value.NumberParam;
import value.StringValue;

public class StrSub extends FunctionInstruction{
   /**
    * Declared here, this field hides the inherited field of the same name, so the holder built and
    * bound in this class is kept in this field.
    */
   public InstructionViewHolder viewHolder;
    /**
     * New instances start with an empty text and both numbers at zero. The order of the addChild
     * calls fixes the indices that onBindView relies on. The node is named from
     * getInstructionName().
     */
    public StrSub() {
        super("截取文本", "strSub");
        CallNode callNode=new CallNode(getInstructionName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new NumberParam(0));
        callNode.addChild(new NumberParam(0));
        setInstruction(callNode);
    }

    /**
     * Uses a stored instruction as is. onBindView calls getChild for indices 0 to 2, so the node
     * needs three children.
     */
    public StrSub(Instruction function) {
        super("截取文本", "strSub");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The form is built only on the first call. Each of the three rows pairs a 100dp label
        // with a Driver view and a single-line field. The field's tag links it to a parameter slot
        // in onBindView.
        if (viewHolder==null){
            viewHolder=InstructionViewHolder.create()
                    .withContent(new LinearContainer(context)
                            .withChild(new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context,"文本")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withGravity(Gravity.CENTER)
                                            .withTextColor(Color.BLACK)
                                            .withPadding(DensityUtils.dpToPx(10))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP,14)
                                            .withWidth(DensityUtils.dpToPx(100)))
                                    .withChild(new Driver(context).withMargin(0))
                                    .withChild(new VariableEdittext(context)
                                            .withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withSingleLineMode(true)
                                            .withTag("text")
                                            .withGravity(Gravity.CENTER_VERTICAL)))
                            .withChild(new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context,"起始位置")
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withTextColor(Color.BLACK)
                                            .withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dpToPx(10))
                                            .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP,14)
                                            .withWidth(DensityUtils.dpToPx(100)))
                                    .withChild(new Driver(context).withMargin(0))
                                    .withChild(new VariableEdittext(context)
                                    .withHint("请输入")
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withSingleLineMode(true)
                                    .withTag("index")
                                    .withGravity(Gravity.CENTER_VERTICAL)))
                                    .withChild(new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new Label(context,"截取长度")
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                                    .withTextColor(Color.BLACK)
                                                    .withGravity(Gravity.CENTER)
                                                    .withPadding(DensityUtils.dpToPx(10))
                                                    .withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP,14)
                                                    .withWidth(DensityUtils.dpToPx(100)))
                                            .withChild(new Driver(context).withMargin(0))
                                            .withChild(new VariableEdittext(context)
                                                    .withHint("请输入")
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                                    .withSingleLineMode(true)
                                                    .withTag("count")
                                                    .withGravity(Gravity.CENTER_VERTICAL))));
        }
        // Later calls return the cached holder even when a different Context is passed.
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        CallNode function=getFunction();
        // The string slot uses the member-or-string helpers and the two position slots the
        // member-or-number helpers, so each field shows and stores its parameter with its own kind
        // of value.
        ViewBinder.bind(viewHolder.getView())
                .bindValue("text",getParamValueFormMemberOrString(function.getChild(0)))
                .bindValue("index",getParamValueFormMemberOrNumber(function.getChild(1)))
                .bindValue("count",getParamValueFormMemberOrNumber(function.getChild(2)))
                .watch("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each text edit replaces child 0 with a newly converted parameter.
                        function.setChild(0,getParamFormMemberOrString(s));
                    }
                })
                .watch("count", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Edits to the length field rebuild slot 2 through the static number
                        // helper on BaseInstruction. For example, typing 5 here replaces child 2
                        // and leaves the start slot unchanged.
                        function.setChild(2,BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .watch("index", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The start field writes slot 1. Watchers are registered in a different
                        // order from the rows, and this order has no effect because each watcher
                        // touches only its own index.
                        function.setChild(1,BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                });
    }
}
