/*
 * Builds the editor entry for a batch form of the left-and-right text extraction. Its layout, tags
 * and slots match GetStrCenter line for line, and only the display and call names differ. The call
 * node carries three string arguments in the order text, left and right, each starting empty. The
 * cached view holder has one labelled input per slot, and onBindView fills those inputs and
 * attaches watchers that write every edit back into the same call node.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.string;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import app.ui.animation.DensityUtils;

import app.model.item.CallNode;
import app.model.item.Instruction;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import value.StringValue;

public class GetStrCenterArray extends FunctionInstruction {

    /**
     * This field is created the first time it is requested and kept afterwards. onBindView
     * dereferences it without a check, so the holder must exist before binding.
     */
    public InstructionViewHolder viewHolder;
    public GetStrCenterArray() {
        super("批量取文本中间", "getStrCenterArray");

        // The three empty strings become slots 0, 1 and 2. The tags text, left and right in the
        // view map to those slots in that order.
        CallNode callNode = new CallNode(getInstructionName());
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        callNode.addChild(new StringValue(""));
        setInstruction(callNode);
    }

    public GetStrCenterArray(Instruction jsonObject) {
        super("批量取文本中间", "getStrCenterArray");
        // The loaded instruction is used unchanged. onBindView expects it to have at least three
        // children.
        setInstruction(jsonObject);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_string;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The first call decides the tree. Later calls reuse it and do not look at their Context.
        if (viewHolder == null) {
            // Each horizontal row holds a 100 dp label with 10 dp padding and 14 dp text, a
            // Driver, and a single-line input whose tag links it to a slot.
            viewHolder = InstructionViewHolder.create()
                    .withRoot(new LinearContainer(context)
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "文本").withHeight(BaseInstruction.LINE_HEIGHT).withGravity(Gravity.CENTER)
                                            .withTextColor(Color.BLACK).withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("text")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "左边文本").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("left")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                            .withChild(new LinearContainer(context)
                                    .withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new Label(context, "右边文本").withHeight(BaseInstruction.LINE_HEIGHT).withTextColor(Color.BLACK).withGravity(Gravity.CENTER)
                                            .withPadding(DensityUtils.dp2px(10)).withTextSizeUnit(TypedValue.COMPLEX_UNIT_DIP, 14).withWidth(DensityUtils.dp2px(100)))
                                    .withChild(new Driver(context).withOrientation(0))
                                    .withChild(new VariableEdittext(context).withHint("请输入")
                                            .withHeight(BaseInstruction.LINE_HEIGHT).withSingleLineMode(true)
                                            .withTag("right")
                                            .withGravity(Gravity.CENTER_VERTICAL))
                            )
                    );
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // The call node is final so that the watchers created below can refer to it and update it
        // later.
        final CallNode call = getFunction();

        // All three inputs are filled from slots 0 to 2 through the String helpers. Their watchers
        // are then attached in the same tag order.
        ViewBinder.bind(viewHolder.getRoot())
                .setText("text", getParamValueFormMemberOrString(call.getChild(0)))
                .setText("left", getParamValueFormMemberOrString(call.getChild(1)))
                .setText("right", getParamValueFormMemberOrString(call.getChild(2)))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Each change overwrites slot 0 with the converted text, replacing the
                        // value that was there.
                        call.setChild(0, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("left", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The left input feeds slot 1, the second argument.
                        call.setChild(1, getParamFormMemberOrString(s));
                    }
                })
                .addTextWatcher("right", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The right input feeds slot 2, the third and last argument.
                        call.setChild(2, getParamFormMemberOrString(s));
                    }
                })
        ;
    }
}
