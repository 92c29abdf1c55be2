/*
 * Builds the editor card for the accessibility findNode call and keeps it in step with a call node
 * of four children. Child 0 is the query type index (ID, text, class name, description). Child 1
 * is the query text, as a string or a variable. Child 2 is the target index (first match or all
 * matches). Child 3 is the action index, one of six. The view tree is built once and cached;
 * onBindView first fills it from the node and then attaches listeners that write each edit back to
 * the same slot.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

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
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.NumberParam;
import value.StringValue;

import accessibility.script.AccessibilityModule;

import app.view.InstructionViewHolder;

/**
 * 无障碍服务-寻找控件
 **/
public class FindNode extends FunctionInstruction {

    /**
     * 新建寻找控件指令
     */
    public FindNode() {
        super("寻找控件", "findNode");

        // The node carries the accessibility module name. The defaults are query type 0 (ID),
        // empty text, target 0 (first match) and action 0 (click).
        CallNode instruction = new CallNode(getInstructionName(), AccessibilityModule.getModuleName());
        instruction.addChild(new NumberParam(0));
        instruction.addChild(new StringValue(""));
        instruction.addChild(new NumberParam(0));
        instruction.addChild(new NumberParam(0));
        setInstruction(instruction);
    }

    /**
     * 加载寻找控件指令
     *
     * @param instruction 指令
     */
    public FindNode(Instruction instruction) {
        // onBindView casts children 0, 2 and 3 to NumberParam holding Integer values, so a loaded
        // node with other kinds there fails with ClassCastException.
        super("寻找控件", "findNode");

        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_accessibility;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view tree is built only once, and later contexts are ignored.
        if (viewHolder == null) {
            // The segment counts of 4, 2 and 6 bound the indices that the listeners can store in
            // children 0, 2 and 3.
            viewHolder = InstructionViewHolder.create()
                    .setContent(new LinearContainer(context)
                            .withChild(new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f)).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new NormalLabel(context, "查询方式").withWidth(-1).withWeight(1))
                                    .withChild(new SegmentView(context).withWeight(0).withWidth(-2).withCount(4).withTag("queryType").withItem(0, "ID").withItem(1, "内容").withItem(2, "类名").withItem(3, "描述")))
                            .withChild(new Driver(context))
                            .withChild(new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f)).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new NormalLabel(context, "内容").withWidth(-1).withWeight(1))
                                    .withChild(new VariableEdittext(context).withWeight(0).withWidth(-2).withGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL).withHint("请输入").withTag("queryParam").withHeight(BaseInstruction.LINE_HEIGHT)))
                            .withChild(new Driver(context))
                            .withChild(new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f)).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new NormalLabel(context, "寻找目标").withWidth(-1).withWeight(1))
                                    .withChild(new SegmentView(context).withWeight(0).withWidth(-2).withCount(2).withTag("queryTarget").withItem(0, "首个").withItem(1, "全部")))
                            .withChild(new Driver(context))
                            .withChild(new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f)).withGravity(Gravity.CENTER).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new SegmentView(context).withWeight(0).withWidth(-1).withCount(6).withTag("queryAction").withItem(0, "点击").withItem(1, "长按").withItem(2, "前滑").withItem(3, "后滑").withItem(4, "复制").withItem(5, "无"))));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // All values are applied before any listener is attached, so filling the views does not
        // pass through the write-back listeners.
        ViewBinder.bind(viewHolder.getRootView())
                .setText("queryParam", getParamValueFormMemberOrString(getFunction().getChild(1)))
                .setSegmentSelected("queryType", (Integer) ((NumberParam) getFunction().getChild(0)).getValue()).setSegmentSelected("queryTarget", (Integer) ((NumberParam) getFunction().getChild(2)).getValue()).setSegmentSelected("queryAction", (Integer) ((NumberParam) getFunction().getChild(3)).getValue()).setSegmentListener("queryType", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int position) {
                        // Each segment writes its clicked position into its own slot: queryType to
                        // child 0, queryTarget to child 2 and queryAction to child 3. For example,
                        // choosing "复制" (copy) stores 4 in child 3.
                        getFunction().setChild(0, new NumberParam(position));
                    }
                }).setSegmentListener("queryTarget", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int position) {
                        getFunction().setChild(2, new NumberParam(position));
                    }
                }).setSegmentListener("queryAction", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int position) {
                        getFunction().setChild(3, new NumberParam(position));
                    }
                }).setTextWatcher("queryParam", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Child 1 is replaced on every text change, parsed by
                        // getParamFormMemberOrString into a variable or a string, so it always
                        // reflects the current field text.
                        getFunction().setChild(1, getParamFormMemberOrString(s));
                    }
                });
    }
}
