/*
 * Defines the text-search instruction, whose call holds four children: the text to find, the
 * search region, the action to take and which matches to target. onBindView turns each child into
 * its widget. The region can be shown as a clickable label or as a variable chip. The action and
 * target are shown as segment selections. Every user change is written straight back into the
 * matching child. The region can change through three paths: a bottom-dialog chooser, markSize's
 * region-selection dialog, or selectCollimation, which also ends in markSize. All three write
 * child 1 and switch which of the two region widgets is visible.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;

import value.ArrayValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import app.popup.BottomDialog;
import app.popup.RegionSelectDialog;

import app.ui.animation.DensityUtils;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

public class FindText extends FunctionInstruction {
    public FindText() {
        // The call is named by getInstructionEnName() and, unlike the accessibility calls in this
        // package, no module name is passed.
        super("寻找文字", "findText");
        // children: text, region, action, target
        CallNode function = new CallNode(getInstructionEnName());
        // Child 0 is the text to find and starts empty.
        function.addChild(new StringValue(""));
        // Child 1 starts as NullValue, which onBindView shows as the whole screen.
        function.addChild(new NullValue());
        // Child 2 is the action index. Segments 0, 1 and 2 are labelled click, long press and no
        // action, so 0 selects click.
        function.addChild(new NumberParam(0));
        // Child 3 is the target index. Segment 0 is labelled first match and segment 1 all
        // matches, so 0 selects the first match.
        function.addChild(new NumberParam(0));
        setInstruction(function);
    }

    /**
     * Adopts an existing instruction. onBindView later reads children 0 to 3, and child 1 must be
     * a NullValue, MemberRef or ArrayValue, or binding throws.
     */
    public FindText(Instruction instruction) {
        super("寻找文字", "findText");
        setInstruction(instruction);
    }

    /**
     * Opens the region-selection dialog. Child 1 and the display change only inside its callback,
     * once a rectangle has been chosen.
     */
    private void markSize() {
        new RegionSelectDialog(getViewHolder().getContext())
                .setTitle("请滑动截取屏幕区域")
                .setOnRegionSelected(rect -> {
                    // Stores the rectangle as a four-number array in the order left, top, right,
                    // bottom. This is the same order the ArrayValue branch of onBindView prints.
                    getFunction().setChild(1, ArrayValue.of(
                            NumberParam.of(rect.left),
                            NumberParam.of(rect.top),
                            NumberParam.of(rect.right),
                            NumberParam.of(rect.bottom)
                    ));
                    // Shows the fixed-region label and hides the variable chip. For a rectangle of
                    // (10, 20, 300, 400) the label reads "[10,20,300,400]".
                    ViewBinder.bind(viewHolder.getView()).setVisible("region", true)
                            .setVisible("regionVariable", false)
                            .setText("region", "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "]");
                })
                .show();
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_text;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            // The holder is built once and cached. The "region" and "regionVariable" tags name two
            // widgets that share one spot, and exactly one of them is made visible at bind time.
            // "text", "action" and "target" are the keys used by onBindView.
            viewHolder = InstructionViewHolder
                    .create()
                    .setView(
                            new LinearContainer(context)
                                    .withChild(
                                            new FlowContainer(context)
                                                    .wrapContent()
                                                    .withChild(new Label(context, "在 "))
                                                    .withChild(new ClickLabel(context, "屏幕").withTag("region"))
                                                    .withChild(new Variable(context).withTag("regionVariable"))
                                                    .withChild(new Label(context, " 上寻找 "))
                                                    .withChild(new VariableEdittext(context)
                                                            .withBackgroundRes(R.drawable.activity_auto_editor_instruction_variable_bg)
                                                            .withWidth(-2)
                                                            .withHeight(-2)
                                                            .withPaddingEach(16, 5, 16, 5)
                                                            .withTag("text")
                                                            .withHint("文字")
                                                    )
                                    )
                                    .withChild(new Driver(context))
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5F), DensityUtils.dp(10), DensityUtils.dp(7.5F))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "自动操作 ").withWidth(-1).withWeight(1))
                                            .withChild(new SegmentView(context)
                                                    .withWeight(0)
                                                    .withWidth(-2)
                                                    .withSegmentCount(3)
                                                    .withTag("action")
                                                    .withSegment(0, "点击")
                                                    .withSegment(1, "长按")
                                                    .withSegment(2, "不操作")
                                            )
                                    )
                                    .withChild(new Driver(context))
                                    .withChild(new LinearContainer(context)
                                            .withHeight(BaseInstruction.LINE_HEIGHT)
                                            .withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5F), DensityUtils.dp(10), DensityUtils.dp(7.5F))
                                            .withGravity(Gravity.CENTER_VERTICAL)
                                            .withOrientation(LinearLayout.HORIZONTAL)
                                            .withChild(new NormalLabel(context, "识别对象 ").withWidth(-1).withWeight(1))
                                            .withChild(new SegmentView(context)
                                                    .withWeight(0)
                                                    .withWidth(-2)
                                                    .withSegmentCount(2)
                                                    .withTag("target")
                                                    .withSegment(0, "首个")
                                                    .withSegment(1, "全部")
                                            )
                                    )
                    )
            ;
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        ViewBinder binder = ViewBinder.bind(viewHolder.getView());
        // showCollimation is called before the region display is refreshed.
        showCollimation();
        // The region child decides which widget is shown, and one of three forms is accepted.
        Node regionNode = getFunction().getChild(1);
        // NullValue means no region was set, so the label shows the screen text and the variable
        // chip is hidden.
        if (regionNode instanceof NullValue) {
            ViewBinder.bind(viewHolder.getView())
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "屏幕")
            ;
        } else if (regionNode instanceof MemberRef) {
            // A variable reference is shown in the chip using the reference's toString, and the
            // label is hidden.
            ViewBinder.bind(viewHolder.getView())
                    .setVisible("region", false)
                    .setVisible("regionVariable", true)
                    .setVariableText("regionVariable", regionNode.toString());
        } else if (regionNode instanceof ArrayValue) {
            // A stored array is printed from its first four elements. For example, [0,0,540,960]
            // is shown as "[0,0,540,960]".
            ArrayValue a = (ArrayValue) regionNode;
            ViewBinder.bind(viewHolder.getView())
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "[" + a.get(0) + "," + a.get(1) + "," + a.get(2) + "," + a.get(3) + "]");
        } else {
            // Any other region node stops binding with this exception. The text field, segments
            // and listeners set up below are then never bound.
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }
        // context1 is the context the variable picker is opened with. The chooser itself uses the
        // view holder's context.
        Context context1 = context;
        // One listener is attached to both region widgets, so tapping whichever one is visible
        // opens the same chooser.
        binder.setClickListeners(view -> {
            new BottomDialog(getViewHolder().getContext())
                    .setTitleText("选择寻找的区域")
                    .setConfirmButton(false, "")
                    .setItems(new String[]{"全屏", "选取区域", "变量"}, (dialog, which) -> {
                        // which follows the order of the item array: 0 is full screen, 1 is pick
                        // an area, 2 is a variable.
                        switch (which) {
                            case 0:
                                // Resets the region to the shared NullValue instance. This still
                                // matches the instanceof NullValue check on the next bind.
                                getFunction().setChild(1, NullValue.INSTANCE);
                                ViewBinder.bind(viewHolder.getView())
                                        .setVisible("region", true)
                                        .setVisible("regionVariable", false)
                                        .setText("region", "屏幕")
                                ;
                                break;
                            case 1:
                                // Leaves child 1 unchanged here. markSize writes it only once a
                                // rectangle is actually chosen.
                                markSize();
                                break;
                            case 2:
                                // Offers the adapter's known variables. Choosing one stores a
                                // MemberRef to it in child 1 and switches the display to the chip.
                                new VariablePickerDialog(context1, getAdapter().getVariables())
                                        .setListener(variable -> {
                                            getFunction().setChild(1, new MemberRef(variable));
                                            ViewBinder.bind(viewHolder.getView())
                                                    .setVisible("region", false)
                                                    .setVisible("regionVariable", true)
                                                    .setVariableText("regionVariable", variable);
                                        })
                                        .show();
                                break;
                        }
                    })
                    .show();
        }, "region", "regionVariable");
        // The current values are read before the widgets are set. The action and target numbers
        // are used directly as segment indexes, so a stored NumberParam(1) for action selects long
        // press.
        CharSequence text = getParamValueFormMemberOrString(getFunction().getChild(0));
        int action = getParamValueFormNumber(getFunction().getChild(2));
        int target = getParamValueFormNumber(getFunction().getChild(3));
        // Text and segments are set before their listeners and watcher are attached. Filling the
        // widgets at bind time therefore does not write back into the call.
        binder.setText("text", text)
                .setSegment("action", action)
                .setSegment("target", target)
                .setSegmentListener("action", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int index) {
                        // Stores the chosen action segment's index as a new number in child 2.
                        getFunction().setChild(2, new NumberParam(index));
                    }
                })
                .setSegmentListener("target", new SegmentView.OnSegmentSelectListener() {
                    @Override
                    public void onSegmentSelected(int index) {
                        // Stores the chosen target segment's index as a new number in child 3.
                        getFunction().setChild(3, new NumberParam(index));
                    }
                })
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Replaces child 0 with the node that getParamFormMemberOrString builds
                        // from the edited search text.
                        getFunction().setChild(0, getParamFormMemberOrString(editable));
                    }
                })
        ;
    }

    @Override
    public void selectCollimation(int x, int y) {
        // After the base handling of the point, the region-selection dialog is opened so the user
        // can pick the search area.
        super.selectCollimation(x, y);
        markSize();
    }
}
