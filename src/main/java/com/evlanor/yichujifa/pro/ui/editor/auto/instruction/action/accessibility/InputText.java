/*
 * Editor instruction for an input-text call whose CallNode holds three arguments in fixed order: x
 * at index 0, y at index 1 and the text at index 2. getInstructionViewHolder builds a form with
 * fields tagged "x", "y" and "text". onBindView fills those fields from the tree and adds watchers
 * that write edits back to the same indexes. selectCollimation takes a picked point and writes it
 * into both the tree and the x and y fields, so the indexes and tags in all three methods must
 * stay in step.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;
import app.ui.animation.DensityUtils;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.NumberParam;
import value.StringValue;

/**
 * 输入文字(X坐标, Y坐标, "")
 */
public class InputText extends FunctionInstruction {
    /**
     * A new call starts at point (0, 0) with an empty string as its text. It is created without a
     * module name.
     */
    public InputText() {
        super("输入文字", "inputText");
        CallNode function = new CallNode(getInstructionEnName());
        function.addChild(new NumberParam(0));
        function.addChild(new NumberParam(0));
        function.addChild(new StringValue(""));
        setInstruction(function);
    }

    /**
     * Wraps an existing call tree. onBindView reads children 0 to 2 by index, so the tree must
     * have at least three.
     */
    public InputText(Instruction function) {
        super("输入文字", "inputText");
        setInstruction(function);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_input;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and cached, so later calls reuse the same form.
        if (viewHolder == null) {
            // The layout has a horizontal row split into two weight-1 halves for x and y,
            // separated by a Driver of size 0. Below it come a Driver and then a full-width row
            // for the text. Each field's tag is the key that setValue, addWatcher and
            // selectCollimation use to find it.
            viewHolder = InstructionViewHolder.create().setRoot(
                new LinearContainer(context).withChild(
                    new LinearContainer(context).withOrientation(LinearLayout.HORIZONTAL).
                        withChild(
                            new LinearContainer(context).withHeight(
                                BaseInstruction.LINE_HEIGHT
                            ).withWeight(1).withPaddingEdges(DensityUtils.dpToPx(10),
                                    0,
                                    DensityUtils.dpToPx(10),
                                    0
                                ).withGravity(
                                    Gravity.CENTER_VERTICAL
                                ).withOrientation(
                                    LinearLayout.HORIZONTAL
                                ).withChild(
                                    new NormalLabel(context, "横坐标 ")
                                ).withChild(
                                    new VariableEdittext(context).withHint("请输入").withGravity(
                                        Gravity.CENTER_VERTICAL
                                    ).withHeight(
                                        -1
                                    ).withTag("x").withHeight(
                                            BaseInstruction.LINE_HEIGHT
                                        )
                                )
                        )
                        .withChild(new Driver(context).withSize(0))
                        .withChild(new LinearContainer(context).withHeight(
                            BaseInstruction.LINE_HEIGHT
                        ).withWeight(1).withPaddingEdges(DensityUtils.dpToPx(10),
                                0,
                                DensityUtils.dpToPx(10),
                                0
                            ).withGravity(
                                Gravity.CENTER_VERTICAL
                            ).withOrientation(
                                LinearLayout.HORIZONTAL
                            ).withChild(
                                new NormalLabel(context, "纵坐标 ")
                            ).withChild(
                                new VariableEdittext(context).withHint("请输入").withGravity(
                                    Gravity.CENTER_VERTICAL
                                ).withHeight(
                                    -1
                                ).withTag("y").withHeight(
                                        BaseInstruction.LINE_HEIGHT
                                    )
                            )
                        )
                ).withChild(new Driver(context)).withChild(
                    new LinearContainer(context).withHeight(
                        BaseInstruction.LINE_HEIGHT
                    ).withPaddingEdges(DensityUtils.dpToPx(10),
                            DensityUtils.dpToPx(7.5f),
                            DensityUtils.dpToPx(10),
                            DensityUtils.dpToPx(7.5f)
                        ).withGravity(
                            Gravity.CENTER_VERTICAL
                        ).withOrientation(
                            LinearLayout.HORIZONTAL
                        ).withChild(
                            new NormalLabel(context, "待输入的文字 ")
                        ).withChild(
                            new VariableEdittext(context).withWidth(-1).withTag("text").withHint("").withGravity(
                                        Gravity.CENTER_VERTICAL | Gravity.RIGHT
                                    )
                        )
                )
            );
        }
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        // false, since this call gives no value.
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        ViewBinder view = ViewBinder.bind(viewHolder.getView());
        showCollimation();
        CallNode function = getFunction();
        Node x = function.getChildren()[0];
        Node y = function.getChildren()[1];
        Node text = function.getChildren()[2];
        // x and y go through the member-or-number helper and the text through the member-or-string
        // helper. This matches the kinds of node the default constructor creates.
        CharSequence charSequence = getParamValueFormMemberOrNumber(x);
        CharSequence charSequence2 = getParamValueFormMemberOrNumber(y);
        CharSequence charSequence3 = getParamValueFormMemberOrString(text);

        // The values are set before the watchers are added, so this initial fill does not pass
        // through these watchers.
        view.setValue("x", charSequence).setValue("y", charSequence2).setValue("text", charSequence3)
            .addWatcher("text", new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Each edit replaces child 2 with a node built from the new text; the old node
                    // is not changed in place.
                    function.setChild(2, InputText.this.getParamFormMemberOrString(s));
                }
            })
            .addWatcher("x", new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Same pattern for x at index 0, while y below writes index 1. Swapping the
                    // indexes would move an edited value into the wrong argument.
                    function.setChild(0, BaseInstruction.getParamFormMemberOrNumber(s));
                }
            })
            .addWatcher("y", new SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    function.setChild(1, BaseInstruction.getParamFormMemberOrNumber(s));
                }
            });
    }

    @Override
    public void selectCollimation(int x, int y) {
        super.selectCollimation(x, y);
        // Written as NumberParam, so a picked point replaces any variable reference that was in x
        // or y.
        getFunction().setChild(0, new NumberParam(x));
        getFunction().setChild(1, new NumberParam(y));
        ViewBinder.bind(viewHolder.getView()).setValue("x", String.valueOf(x)).setValue("y", String.valueOf(y));
    }
}
