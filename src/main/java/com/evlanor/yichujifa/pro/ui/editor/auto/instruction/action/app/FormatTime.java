/*
 * Defines an instruction with two parameters: a timestamp at child 0 and a format pattern at child
 * 1. They are edited in two text fields stacked with a divider between them. A new instruction
 * starts with the number 0 and the pattern yyyy-MM-dd HH:mm:ss. getInstructionViewHolder builds
 * and caches the view, and onBindView fills both fields from the call node. onBindView then
 * attaches watchers that rewrite the matching child after every edit, so each change reaches the
 * node at once.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.app;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.ViewGroup;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.model.item.CallNode;
import app.model.item.Instruction;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.NumberParam;
import value.StringValue;

public class FormatTime extends FunctionInstruction {


    /**
     * This field hides the inherited viewHolder, so parent-class code that reads that name sees a
     * different variable.
     */
    public InstructionViewHolder viewHolder;

    /**
     * Child order matters: onBindView treats index 0 as the timestamp and index 1 as the format,
     * both for reading and writing. The call is named through getInstructionName.
     */
    public FormatTime() {
        super("格式化时间", "formatTime");
        CallNode call = new CallNode(getInstructionName());
        call.addChild(new NumberParam(0));
        call.addChild(new StringValue("yyyy-MM-dd HH:mm:ss"));
        setInstruction(call);
    }

    /**
     * Wraps a saved instruction as it is. onBindView reads children 0 and 1, so both are expected
     * to be present.
     */
    public FormatTime(Instruction instruction) {
        super("格式化时间", "formatTime");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.drawable.icon_56;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Cached after the first call. The tags time and format are how onBindView finds the two
        // fields.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.create()
                    .withView(new LinearContainer(context)
                            .withOrientation(1)
                            .withChild(new LinearContainer(context)
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withPaddingEdges(DensityUtils.dp2px(10f), DensityUtils.dp2px(7.5f), DensityUtils.dp2px(10f), DensityUtils.dp2px(7.5f))
                                    .withGravity(Gravity.CENTER_VERTICAL)
                                    .withOrientation(0)
                                    .withChild(new NormalLabel(context, "时间戳 ").withWidth(-2))
                                    .withChild(new VariableEdittext(context)
                                            .withTag("time")
                                            .withHint("请输入")
                                            .withGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                                            .withHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    )
                            )
                            .withChild(new Driver(context)
                                    .withOrientation(1)
                            )
                            .withChild(new LinearContainer(context)
                                    .withHeight(BaseInstruction.LINE_HEIGHT)
                                    .withPaddingEdges(DensityUtils.dp2px(10f), DensityUtils.dp2px(7.5f), DensityUtils.dp2px(10f), DensityUtils.dp2px(7.5f))
                                    .withGravity(Gravity.CENTER_VERTICAL)
                                    .withOrientation(0)
                                    .withChild(new NormalLabel(context, "格式 ").withWidth(-2))
                                    .withChild(new VariableEdittext(context)
                                            .withTag("format")
                                            .withHint("格式")
                                            .withGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT)
                                            .withHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                                    )

                            )
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // Captured once, so both watchers write into the node that was current when the view was
        // bound.
        CallNode call = getFunction();
        // The time field is filled from a member reference or a number, and the format field from
        // a member reference or a string, matching the parameter kinds the watchers write back.
        ViewBinder.of(viewHolder.getView())
                .setText("time", getParamValueFormMemberOrNumber(call.getChild(0)))
                .setText("format", getParamValueFormMemberOrString(call.getChild(1)))
                .addTextChangedListener("time", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change replaces child 0 with a new parameter built from the whole
                        // current text, not just the edited part, through the static helper on
                        // BaseInstruction.
                        call.setChild(0, BaseInstruction.getParamFormMemberOrNumber(s));

                    }
                })
                .addTextChangedListener("format", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The format is written back as child 1 in the same way. There is no check
                        // for empty text, so a cleared field is also written back.
                        call.setChild(1, getParamFormMemberOrString(s));

                    }
                });
    }

}
