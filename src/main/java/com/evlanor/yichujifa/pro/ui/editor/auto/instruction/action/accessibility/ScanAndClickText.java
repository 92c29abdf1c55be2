/*
 * Defines an editor instruction that emits a "scanClickText" call with two arguments: the text to
 * look for, and a search region. The region child takes one of three forms: NullValue for the
 * whole screen, a MemberRef, or a four-number ArrayValue of left, top, right and bottom.
 * onBindView, the region menu, markSize and selectCollimation each set one of these forms. Each of
 * them also toggles two tagged views, the clickable "region" label and the "regionVariable" chip,
 * so that only one of the two is visible. Edits to the text field are written back to child 0 as
 * they are typed.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.popup.BottomDialog;
import app.popup.RegionSelectDialog;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;

import value.ArrayValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

import app.view.InstructionViewHolder;

public class ScanAndClickText extends FunctionInstruction {
    public ScanAndClickText(Instruction mInstruction) {
        super("识别点击文字", "scanClickText");
        setInstruction(mInstruction);
    }

    public ScanAndClickText() {
        super("识别点击文字", "scanClickText");
        CallNode call = new CallNode(getInstructionEnName());
        // Starts with empty search text and a NullValue region, which onBindView shows as the
        // whole screen.
        call.addChild(new StringValue(""));
        call.addChild(new NullValue());
        setInstruction(call);
    }

    @Override
    public CharSequence getInfoMessage() {
        return "使用OCR识别屏幕上文字，点击寻找到的第一个";
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_text;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Built once and cached. onBindView, the region menu and markSize all look up tagged views
        // under this holder's root.
        if (viewHolder == null)
            viewHolder = InstructionViewHolder.create()
                    .setContent(new LinearContainer(context)
                            .withChild(new FlowContainer(context)
                                    .withDefaultStyle()
                                    .withChild(new Label(context, "在 "))
                                    .withChild(new ClickLabel(context, "屏幕")
                                            .withTag("region"))
                                    .withChild(new Variable(context)
                                            .withTag("regionVariable"))
                                    .withChild(new Label(context, " 上使用OCR扫描寻找 "))
                                    .withChild(new VariableEdittext(context)
                                            .withBackgroundRes(R.drawable.activity_auto_editor_instruction_variable_bg)
                                            .withWidth(LinearLayout.LayoutParams.WRAP_CONTENT)
                                            .withHeight(LinearLayout.LayoutParams.WRAP_CONTENT)
                                            .withPadding(16, 5, 16, 5)
                                            .withTag("text")
                                            .withHint("文字"))
                                    .withChild(new Label(context, " 并点击"))));
        return viewHolder;
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        ViewBinder adapter = ViewBinder.of(viewHolder.getRoot());

        showCollimation();

        // the region is either the whole screen (null), a variable, or a [left, top, right, bottom] array
        Node region = getFunction().getChild(1);
        // Every branch sets both visibilities, because the cached holder can be rebound and a view
        // hidden on an earlier bind would otherwise stay hidden.
        if (region instanceof NullValue) {
            ViewBinder.of(viewHolder.getRoot())
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "屏幕");
        } else if (region instanceof MemberRef) {
            ViewBinder.of(viewHolder.getRoot())
                    .setVisible("region", false)
                    .setVisible("regionVariable", true)
                    .setVariable("regionVariable", ((MemberRef) region).toString());
        } else if (region instanceof ArrayValue) {
            // Only elements 0 to 3 are read. For example, a region of 0, 200, 1080, 900 is shown
            // as [0,200,1080,900].
            ViewBinder.of(viewHolder.getRoot())
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setText("region", "[" + ((ArrayValue) region).get(0) + "," + ((ArrayValue) region).get(1) + "," + ((ArrayValue) region).get(2) + "," + ((ArrayValue) region).get(3) + "]");
        } else {
            // Any other node type in the region slot stops binding with a RuntimeException.
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }

        // One listener is attached to both the label and the chip, so whichever one is visible
        // opens the same three-option menu.
        adapter.setOnClickListeners(view -> new BottomDialog(getViewHolder().getContext())
                .setTitleText("选择寻找的区域")
                .setCancelButton(false, "")
                .setItems(
                        new String[]{"全屏", "选取区域", "变量"},
                        (di, which) -> {
                            // which is the index into the item array: 0 selects the whole screen,
                            // 1 a dragged rectangle, and 2 a variable.
                            switch (which) {
                                case 0:
                                    // Uses the shared NullValue.INSTANCE while the constructor
                                    // creates a new NullValue. onBindView only tests instanceof,
                                    // so both display as the screen.
                                    getFunction().setChild(1, NullValue.INSTANCE);
                                    ViewBinder.of(viewHolder.getRoot())
                                            .setVisible("region", true)
                                            .setVisible("regionVariable", false)
                                            .setText("region", "屏幕");
                                    break;
                                case 1:
                                    // markSize changes the region only inside its selection
                                    // callback, so closing the dialog without selecting leaves the
                                    // previous region in place.
                                    markSize();
                                    break;
                                case 2:
                                    new VariablePickerDialog(context, getAdapter().getScope())
                                            .setListener(newVal -> {
                                                // The picked name is stored as a MemberRef, which
                                                // onBindView later shows through the variable chip.
                                                getFunction().setChild(1, new MemberRef(newVal));
                                                ViewBinder.of(viewHolder.getRoot())
                                                        .setVisible("region", false)
                                                        .setVisible("regionVariable", true)
                                                        .setVariable("regionVariable", newVal);
                                            }).show();
                                    break;
                            }
                        }
                ).show(), "region", "regionVariable");

        // The field is filled before its watcher is added, so the initial fill does not rewrite
        // child 0.
        adapter.setText("text", getParamValueFormMemberOrString(getFunction().getChild(0)))
                .addTextChangedListener("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Every edit replaces child 0 with the value getParamFormMemberOrString
                        // makes from the full current text.
                        getFunction().setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }

    @Override
    public void selectCollimation(int x, int y) {
        super.selectCollimation(x, y);
        // After the base handling, the given point itself is not stored. The user is instead asked
        // to drag out a rectangle.
        markSize();
    }

    private void markSize() {
        // Takes its context from the cached holder, so getInstructionViewHolder must have run
        // first.
        new RegionSelectDialog(getViewHolder().getContext())
                .setTitle("请滑动截取屏幕区域")
                .setOnRegionSelectedListener(rect -> {
                    // Stores the rectangle in left, top, right, bottom order, the same order
                    // onBindView reads back. For example, left 100, top 300, right 900, bottom 700
                    // is stored and shown as [100,300,900,700].
                    getFunction().setChild(1, ArrayValue.of(
                            NumberParam.of(rect.left),
                            NumberParam.of(rect.top),
                            NumberParam.of(rect.right),
                            NumberParam.of(rect.bottom)
                    ));
                    ViewBinder.of(viewHolder.getRoot())
                            .setVisible("region", true)
                            .setVisible("regionVariable", false)
                            .setText("region", "[" + rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom + "]");
                }).show();
    }
}
