/*
 * Edits a three-argument function call. Argument 0 holds a numeric mode picked with a two-segment
 * control, argument 1 holds the key text and argument 2 the content text. The form is built once
 * per instance and reused. Each bind loads the three arguments into their views, then attaches
 * listeners that write every change straight back into the CallNode, so no separate save step
 * exists. Segment ids 0 and 1 are stored unchanged as the mode.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.encrypt;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;

import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SmallLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;
import binder.SimpleTextWatcher;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.NumberParam;
import value.StringValue;

public class RC4 extends FunctionInstruction {

    public RC4() {
        super("RC4加解密", "rc4");

        // Children are set by position because binding reads fixed slots: 0 is the mode, 1 the key
        // and 2 the content.
        CallNode callNode = new CallNode(getInstructionEnName());
        // The mode starts at NumberParam.DEFAULT, which decides the segment shown selected on the
        // first bind.
        callNode.setChild(0, NumberParam.DEFAULT);
        callNode.setChild(1, new StringValue(""));
        callNode.setChild(2, new StringValue(""));

        setInstruction(callNode);
    }

    /**
     * Wraps an existing instruction; binding calls getChild for indices 0, 1 and 2, so the call
     * must carry all of them.
     */
    public RC4(Instruction instruction) {
        super("RC4加解密", "rc4");
        setInstruction(instruction);
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Created only when no holder exists yet; later calls return the same one.
        if (viewHolder == null) {
            // The layout stacks a mode row, a divider, a key row, another divider, a small label
            // and a content field of at least 60 dp. Orientations 1 and 0 are the values of
            // LinearLayout's VERTICAL and HORIZONTAL, and widths -1 and -2 are those of
            // MATCH_PARENT and WRAP_CONTENT. The weighted label therefore pushes the segment
            // control to the right.
            viewHolder = InstructionViewHolder
                    .create()
                    .setRoot(
                            new LinearContainer(context)
                                    .withOrientation(1)
                                    .withChild(
                                            new LinearContainer(context)
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                                    .withPaddingEdges(
                                                            DensityUtils.dpToPx(10),
                                                            DensityUtils.dpToPx(7.5F),
                                                            DensityUtils.dpToPx(10),
                                                            DensityUtils.dpToPx(7.5F)
                                                    )
                                                    .withGravity(Gravity.CENTER_VERTICAL)
                                                    .withOrientation(0)
                                                    .withChild(
                                                            new NormalLabel(context, "模式 ").withWidth(-1).withWeight(1f)
                                                    )
                                                    .withChild(
                                                            new SegmentView(context)
                                                                    .withWidth(-2)
                                                                    .withHeight(-2)
                                                                    .withStyle(2)
                                                                    .withTag("action")
                                                                    .addSegment(0, "加密")
                                                                    .addSegment(1, "解密")
                                                    )
                                    )
                                    .withChild(new Driver(context).withHeight(1))
                                    .withChild(
                                            new LinearContainer(context)
                                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                                    .withPaddingEdges(
                                                            DensityUtils.dpToPx(10),
                                                            DensityUtils.dpToPx(7.5F),
                                                            DensityUtils.dpToPx(10),
                                                            DensityUtils.dpToPx(7.5F)
                                                    )
                                                    .withGravity(Gravity.CENTER_VERTICAL)
                                                    .withOrientation(0)
                                                    .withChild(new NormalLabel(context, "密钥 ").withWidth(-2))
                                                    .withChild(
                                                            new VariableEdittext(context)
                                                                    .withTag("key")
                                                                    .withHint("请输入8位数密钥")
                                                                    .withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                                                                    .withHeight(-2)
                                                    )
                                    )
                                    .withChild(new Driver(context).withHeight(1))
                                    .withChild(
                                            new SmallLabel(context, "内容")
                                    )
                                    .withChild(
                                            new VariableEdittext(context)
                                                    .withTag("content")
                                                    .withMinHeight(DensityUtils.dpToPx(60))
                                    )
                    );
        }


        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        CallNode function = getFunction();

        // Both text fields are filled before their watchers are added, so loading the stored
        // values does not write them back. The segment is then selected from the number held in
        // argument 0; a stored 0 selects the segment with id 0.
        ViewBinder
                .bind(viewHolder.getView())
                .setText("key", getParamValueFormMemberOrString(function.getChild(1)))
                .setText("content", getParamValueFormMemberOrString(function.getChild(2)))
                .addTextWatcher("key", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each key edit replaces argument 1 with a parameter made from the current
                        // text.
                        function.setChild(1, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("content", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each content edit replaces argument 2 in the same way.
                        function.setChild(2, getParamFormMemberOrString(s));
                    }
                })
                .setSelected("action", getParamValueFormNumber(getFunction().getChild(0)))
                .setOnSegmentSelect("action", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int selected) {
                        // The chosen id becomes a new NumberParam in argument 0. Picking segment 1
                        // stores 1, which setSelected reads back on the next bind.
                        getFunction().setChild(0, new NumberParam(Integer.valueOf(selected)));
                    }
                });
    }
}
