/*
 * Defines the editor instruction that reads the screen color at one point. Its call node keeps the
 * x coordinate at child 0 and the y coordinate at child 1, and both start as the number 0. The
 * view places two labeled fields, tagged "x" and "y", side by side. onBindView fills the fields
 * from the node and attaches watchers that write edits back to the same indexes. When a point is
 * picked on screen, selectCollimation stores both numbers in the node and mirrors them in the
 * fields, so the two paths keep the node and the text in step.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.phone;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import app.ui.animation.DensityUtils;

import binder.ViewBinder;
import binder.SimpleTextWatcher;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.Node;

import value.NumberParam;

public class CapColor extends FunctionInstruction {

    public CapColor() {
        super("截取屏幕颜色", "captureColor");

        // Index 0 is x and index 1 is y. onBindView and selectCollimation both rely on this order.
        CallNode call = new CallNode(this.getInstructionEnName());
        call.addChild(new NumberParam(0));
        call.addChild(new NumberParam(0));

        this.setInstruction(call);
    }

    public CapColor(Instruction instruction) {
        super("截取屏幕颜色", "captureColor");
        // The given instruction must already carry children at indexes 0 and 1, because onBindView
        // reads both without checking.
        this.setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_click;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The nested layout is built only once. Later calls return the cached holder, whose fields
        // are found by their "x" and "y" tags.
        if (viewHolder == null) {
            InstructionViewHolder instructionViewHolder = InstructionViewHolder.create();
            // Each half is given weight 1, so the x and y fields share the row equally on either
            // side of the divider, with 10 dp of padding on their left and right.
            viewHolder = instructionViewHolder.withRoot(new LinearContainer(context).withChild(new LinearContainer(context)
                    .withOrientation(LinearLayout.HORIZONTAL)
                    .withChild(new LinearContainer(context)
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withWeight(1)
                            .withPaddingEdges(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0)
                            .withGravity(Gravity.CENTER_VERTICAL)
                            .withOrientation(LinearLayout.HORIZONTAL)
                            .withChild(new NormalLabel(context, "横坐标 "))
                            .withChild(new VariableEdittext(context)
                                    .withHint("请输入")
                                    .withGravity(Gravity.CENTER_VERTICAL)
                                    .withHeight(-1)
                                    .withTag("x")
                                    .withHeight(BaseInstruction.LINE_HEIGHT)))
                    .withChild(new Driver(context).withOrientation(0))
                    .withChild(new LinearContainer(context)
                            .withHeight(BaseInstruction.LINE_HEIGHT)
                            .withWeight(1)
                            .withPaddingEdges(DensityUtils.dp2px(10), 0, DensityUtils.dp2px(10), 0)
                            .withGravity(Gravity.CENTER_VERTICAL)
                            .withOrientation(LinearLayout.HORIZONTAL)
                            .withChild(new NormalLabel(context, "纵坐标 "))
                            .withChild(new VariableEdittext(context)
                                    .withHint("请输入")
                                    .withGravity(Gravity.CENTER_VERTICAL)
                                    .withHeight(-1)
                                    .withTag("y")
                                    .withHeight(BaseInstruction.LINE_HEIGHT)))));
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        ViewBinder viewBinder = ViewBinder.of(this.viewHolder.getRoot());

        // This shows the on-screen marker whose chosen point comes back through selectCollimation.
        this.showCollimation();

        CallNode callNode = this.getFunction();

        // Exactly two children are read here, so an instruction with fewer than two arguments
        // fails at this point.
        Node xParam = callNode.getChildren()[0];
        Node yParam = callNode.getChildren()[1];

        // Each field can show either a number or a variable reference, as produced by
        // getParamValueFormMemberOrNumber.
        CharSequence x = this.getParamValueFormMemberOrNumber(xParam);
        CharSequence y = this.getParamValueFormMemberOrNumber(yParam);

        // The fields are set before the watchers are attached. After that, editing the "x" field
        // rewrites only child 0, and editing the "y" field rewrites only child 1.
        viewBinder.setText("x", x)
                .setText("y", y)
                .addTextWatcher("x", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        callNode.setChild(0, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
                .addTextWatcher("y", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        callNode.setChild(1, BaseInstruction.getParamFormMemberOrNumber(s));
                    }
                })
        ;
    }

    @Override
    public void selectCollimation(int x, int y) {
        super.selectCollimation(x, y);
        this.getFunction().setChild(0, new NumberParam(x));
        this.getFunction().setChild(1, new NumberParam(y));
        ViewBinder.of(viewHolder.getRoot())
                .setText("x", String.valueOf(x))
                .setText("y", String.valueOf(y));
    }
}
