/*
 * Builds the editor row for an OCR scan instruction whose call node has two arguments: the search
 * text at index 0 and the scan region at index 1. getInstructionViewHolder builds the row once and
 * caches it in viewHolder. onBindView reads the region argument to decide which of the region
 * label, variable chip or thumbnail icon is visible, then wires a bottom dialog and a text watcher
 * that write each edit straight back into the call node. Choosing a spot with the crosshair goes
 * through selectCollimation to markSize, which stores a drag-selected rectangle as the region.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.view.ViewGroup;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableEdittext;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;

import app.popup.BottomDialog;
import app.popup.RegionSelectDialog;

import app.ui.animation.BitmapUtils;
import app.ui.animation.FileOps;

import picker.ImagePicker;

import binder.SimpleTextWatcher;
import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.Node;

import value.ArrayValue;
import value.NullValue;
import value.NumberParam;
import value.StringValue;

/**
 * OCR instruction. Child 0 is the text to look for, as a string or a variable reference. Child 1
 * is the scan region. onBindView accepts only a NullValue (whole screen), a MemberRef (variable),
 * a StringValue (image path) or an ArrayValue (coordinates) there.
 */
public class ScanText extends FunctionInstruction {
    /**
     * A new instruction starts with empty search text and a NullValue region, so onBindView first
     * shows the whole-screen label. onBindView tests with instanceof, so this fresh NullValue and
     * NullValue.INSTANCE are handled alike.
     */
    public ScanText() {
        super("识别文字", "scanText");
        CallNode function = new CallNode(getInstructionEnName());
        function.addChild(new StringValue(""));
        function.addChild(new NullValue());
        setInstruction(function);
    }

    /**
     * Wraps an existing instruction without adding children, so the given call node must already
     * hold the text at index 0 and a region at index 1, or onBindView fails on the region.
     */
    public ScanText(Instruction instruction) {
        super("识别文字", "scanText");
        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_text;
    }

    @Override
    public CharSequence getInfoMessage() {
        // Html.fromHtml turns the br and b tags into line breaks and bold text for the help panel.
        return Html.fromHtml("使用OCR识别屏幕上文字，返回一个数组，数组里面有所有的识别对象<br/><br/>每个对象里面有以下键值:<br/><br/><b>text</b><br/>文字内容<br/><br/><br/><b>rect</b><br/>矩型，为四个整数型数组分别对应左边、顶部、右边、底边位置<br/><br/><br/><b>level</b><br/>可信度，范围为0 ~ 1之间");
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The row is built only on the first call and reused afterwards. The tags region, icon,
        // regionVariable and text are the keys that onBindView, its dialog callbacks and markSize
        // look views up by, so renaming one means renaming it everywhere.
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.builder()
                    .withRoot(
                            new LinearContainer(context)
                                    .withChild(
                                            new FlowContainer(context)
                                                    .withWrap()
                                                    .addChild(new Label(context, "在 "))
                                                    .addChild(new ClickLabel(context, "屏幕").withTag("region"))
                                                    .addChild(new Icon(context, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2, R.drawable.icon_56).withTag("icon"))
                                                    .addChild(new Variable(context).withTag("regionVariable"))
                                                    .addChild(new Label(context, " 上使用OCR扫描寻找 "))
                                                    .addChild(new VariableEdittext(context)
                                                            .withBackgroundRes(R.drawable.activity_auto_editor_instruction_variable_bg)
                                                            .withWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                                                            .withHeight(BaseInstruction.LINE_HEIGHT / 2)
                                                            .withPaddingEach(16, 5, 16, 5)
                                                            .withTag("text")
                                                            .withHint("文字")
                                                    )
                                    )
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // This binder is captured by the click and picker callbacks below, so their later
        // visibility changes act on this same root view.
        ViewBinder viewBinder = ViewBinder.bind(viewHolder.getRoot());

        showCollimation();

        // Exactly one region view is shown per argument type. The ArrayValue branch reuses the
        // label for coordinates, and any other node type ends binding with an exception before the
        // listeners below are attached.
        Node param = getFunction().getChild(1);
        if (param instanceof NullValue) {
            ViewBinder.bind(viewHolder.getRoot())
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setVisible("icon", false)
                    .setText("region", "屏幕");
        } else if (param instanceof MemberRef) {
            ViewBinder.bind(viewHolder.getRoot())
                    .setVisible("region", false)
                    .setVisible("regionVariable", true)
                    .setVisible("icon", false)
                    .setVariable("regionVariable", ((MemberRef) param).toString());
        } else if (param instanceof StringValue) {
            // The image path is decoded to a square thumbnail half a line high, matching the icon
            // size set when the row was built.
            ViewBinder.bind(viewHolder.getRoot())
                    .setVisible("region", false)
                    .setVisible("regionVariable", false)
                    .setVisible("icon", true)
                    .setImage("icon", BitmapUtils.decodeSampled(((StringValue) param).getValue(), BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2));
        } else if (param instanceof ArrayValue) {
            // The first four array entries are joined as text; a stored region of 0, 100, 720 and
            // 400 shows as [0,100,720,400].
            ViewBinder.bind(viewHolder.getRoot())
                    .setVisible("region", true)
                    .setVisible("regionVariable", false)
                    .setVisible("icon", false)
                    .setText("region", "[" + ((ArrayValue) param).get(0) + "," + ((ArrayValue) param).get(1) + "," + ((ArrayValue) param).get(2) + "," + ((ArrayValue) param).get(3) + "]");
        } else {
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、文本");
        }

        // Items: screen region, album image, typed image path, variable, preview
        viewBinder.setClickListeners((v) -> new BottomDialog(getViewHolder().getContext())
                .setTitleText("选择图片")
                .setConfirmButton(false, "")
                .setItems(new String[]{"从屏幕中截取", "从相册中选择", "手动输入图片路径", "选择变量", "预览图片"}, (dialog, which) -> {
                    // which is the index into the item array above, so reordering those strings
                    // means reordering these cases.
                    switch (which) {
                        case 0:
                            // Resets the region to the whole screen and restores the default label
                            // text along with the visibility.
                            getFunction().setChild(1, NullValue.INSTANCE);
                            viewBinder.setVisible("region", true).setVisible("regionVariable", false).setVisible("icon", false).setText("region", "屏幕");
                            break;
                        case 1:
                            // The picked path is stored as a StringValue whether or not FileOps
                            // accepts it as a file path; only the thumbnail depends on that check,
                            // and a rejected path shows the label instead.
                            ImagePicker.pick(context, (imagePath) -> {
                                boolean isFile = FileOps.isFilePath(imagePath);
                                viewBinder.setVisible("icon", isFile).setVisible("region", !isFile).setVisible("regionVariable", false).setImage("icon", isFile ? BitmapUtils.decodeSampled(imagePath, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2) : null);
                                getFunction().setChild(1, new StringValue(imagePath));
                            });
                            break;
                        case 2:
                            (new BottomDialog(context)).setTitleText("请输入图片路径").setInput("").setConfirmButton(true, "确定").setOnConfirmListener((inputDialog) -> {
                                String imagePath = inputDialog.getInputView().getText().toString();
                                boolean isFile = FileOps.isFilePath(imagePath);
                                viewBinder.setVisible("icon", isFile).setVisible("region", !isFile).setVisible("regionVariable", false).setImage("icon", isFile ? BitmapUtils.decodeSampled(imagePath, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2) : null);
                                getFunction().setChild(1, new StringValue(imagePath));
                            }).show();
                            break;
                        case 3:
                            (new VariablePickerDialog(context, getAdapter().getVariables())).setListener((variableName) -> {
                                getFunction().setChild(1, new MemberRef(variableName));
                                viewBinder.setVisible("icon", false).setVisible("region", false).setVisible("regionVariable", true).setVariable("regionVariable", variableName);
                            }).show();
                            break;
                        case 4:
                            // Preview only makes sense for an image path, so for a screen,
                            // coordinate or variable region this item does nothing.
                            if (getFunction().getChild(1) instanceof StringValue) {
                                ImagePicker.preview(context, getFunction().getChild(1).toString());
                            }
                            return;
                        default:
                            return;
                    }
                }).show(), "region", "regionVariable", "icon");

        // The field is filled before the watcher is attached, so loading the saved text does not
        // write it back; after that every keystroke replaces child 0 with a value parsed from the
        // whole field.
        viewBinder.setText("text", getParamValueFormMemberOrString(getFunction().getChild(0)))
                .addTextWatcher("text", new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        getFunction().setChild(0, getParamFormMemberOrString(s));
                    }
                });
    }

    /**
     * After the superclass handles the crosshair position, the user is asked to drag out a region.
     */
    @Override
    public void selectCollimation(int viewX, int viewY) {
        super.selectCollimation(viewX, viewY);

        markSize();
    }

    /**
     * Stores the dragged rectangle as an ArrayValue of four NumberParams in left, top, right,
     * bottom order. Dragging from (50, 200) to (650, 900) stores [50,200,650,900] and shows that
     * same text in the region label.
     */
    private void markSize() {
        new RegionSelectDialog(getViewHolder().getContext())
                .setTitle("请滑动截取屏幕区域")
                .setOnSelectListener((region) -> {
                    getFunction().setChild(1, ArrayValue.of(NumberParam.of(region.left), NumberParam.of(region.top), NumberParam.of(region.right), NumberParam.of(region.bottom)));

                    ViewBinder.bind(viewHolder.getRoot())
                            .setVisible("region", true)
                            .setVisible("regionVariable", false)
                            .setText("region", "[" + region.left + "," + region.top + "," + region.right + "," + region.bottom + "]");
                }).show();
    }
}
