/*
 * Builds the editor card for a find-image call and keeps it in step with a call node that has four
 * children: child 0 is the image (a string path or a variable reference), child 1 is the search
 * region (null for the whole screen, a variable, or an array of four numbers), child 2 is the
 * action segment index and child 3 is the show-rectangle segment index. getInstructionViewHolder
 * builds the view tree once and caches it. onBindView reads each child into the views by tag and
 * installs listeners that write every edit back into the same child slot. The selectCapScreen and
 * selectCollimation overrides also write child 0 and, through markSize, child 1. The view holder
 * must exist before onBindView, selectCapScreen or markSize run, because they read
 * viewHolder.getRootView().
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Driver;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.NormalLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Variable;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariablePickerDialog;
import com.evlanor.yichujifa.pro.ui.widget.segment.SegmentView;

import app.popup.BottomDialog;
import app.popup.RegionSelectDialog;

import app.ui.animation.BitmapUtils;
import app.ui.animation.DensityUtils;
import app.ui.animation.FileOps;

import picker.ImagePicker;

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

/**
 * 无障碍服务-找图
 **/
public class FindImage extends FunctionInstruction {

    /**
     * 新建找图指令
     */
    public FindImage() {
        super("寻找图片", "findImage");

        // Default arguments in slot order: an empty image path, a null region that onBindView
        // shows as the whole screen, action 0 (the first segment) and show-rectangle 0 (the first
        // segment).
        CallNode instruction = new CallNode(getInstructionEnName());
        instruction.addChild(new StringValue(""));
        instruction.addChild(new NullValue());
        instruction.addChild(new NumberParam(0));
        instruction.addChild(new NumberParam(0));
        setInstruction(instruction);
    }

    /**
     * 加载现有找图指令
     *
     * @param instruction 指令
     */
    public FindImage(Instruction instruction) {
        // The node is used as given. onBindView casts child 0 to StringValue when it is not a
        // MemberRef, and it throws for any region that is not null, a variable or an array, so a
        // loaded node must match those kinds.
        super("寻找图片", "findImage");

        setInstruction(instruction);
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_img;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // The view tree is built only on the first call and reused after that, so the context
        // passed on later calls is ignored.
        if (viewHolder == null) {
            // "image"/"imagePath"/"imageVariable" and "region"/"regionVariable" are groups in
            // which the binding code shows only the views matching the current argument kind. The
            // "action" and "showRect" segments hold the indices stored in children 2 and 3. The
            // icon size of LINE_HEIGHT / 2 matches the size used when thumbnails are scaled.
            viewHolder = InstructionViewHolder.create()
                    .setContent(new LinearContainer(context)
                            .withChild(new FlowContainer(context).withWrap()
                                    .withChild(new Label(context, "在 "))
                                    .withChild(new ClickLabel(context, "屏幕").withTag("region"))
                                    .withChild(new Variable(context).withTag("regionVariable"))
                                    .withChild(new Label(context, " 上寻找 "))
                                    .withChild(new ClickLabel(context, "").withTag("imagePath").withHint("图片"))
                                    .withChild(new Icon(context, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2, R.drawable.icon_56).withTag("image"))
                                    .withChild(new Variable(context).withTag("imageVariable").withHint("变量")))
                            .withChild(new Driver(context))
                            .withChild(new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f)).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new NormalLabel(context, "自动操作 ").withWidth(-1).withWeight(1))
                                    .withChild(new SegmentView(context).withWeight(0).withWidth(-2).withCount(3).withTag("action").withItem(0, "点击").withItem(1, "长按").withItem(2, "不操作")))
                            .withChild(new Driver(context))
                            .withChild(new LinearContainer(context).withHeight(BaseInstruction.LINE_HEIGHT).withPaddingEdges(DensityUtils.dp(10), DensityUtils.dp(7.5f), DensityUtils.dp(10), DensityUtils.dp(7.5f)).withGravity(Gravity.CENTER_VERTICAL).withOrientation(LinearLayout.HORIZONTAL)
                                    .withChild(new NormalLabel(context, "显示识别位置 ").withWidth(-1).withWeight(1))
                                    .withChild(new SegmentView(context).withWeight(0).withWidth(-2).withCount(2).withTag("showRect").withItem(0, "不显示").withItem(1, "显示"))));
        }
        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        // Every view is looked up by its tag through this binder, so the tags must match those
        // used in getInstructionViewHolder.
        ViewBinder _binder = ViewBinder.bind(viewHolder.getRootView());
        showCollimation(); //显示准星
        showCapTool();

        //设置需要寻找的图片
        Node captureInstruction = getFunction().getChild(0);
        // A variable reference hides the thumbnail and the path label and shows only the variable
        // view, named by the reference's string form.
        if (captureInstruction instanceof MemberRef) {
            _binder.setVisible("image", false).setVisible("imagePath", false).setVisible("imageVariable", true).setVariable("imageVariable", captureInstruction.toString());
        } else {
            // Any other child 0 is cast to StringValue. If the string is a file path, a scaled
            // thumbnail is shown. Otherwise the raw text is shown and the image is set to null.
            // The text is set in both cases, so the hidden label still carries the path.
            String filePath = ((StringValue) captureInstruction).getValue();
            boolean isFilePath = FileOps.isFilePath(filePath);
            _binder.setVisible("image", isFilePath).setVisible("imagePath", !isFilePath).setVisible("imageVariable", false)
                    .setImage("image", isFilePath ? BitmapUtils.loadScaled(filePath, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2) : null)
                    .setText("imagePath", filePath);
        }
        // One listener serves all three image views and opens a menu. Menu positions 0 to 4 map in
        // order to: capture from screen, pick from gallery, type a path, choose a variable and
        // preview.
        _binder.setClickListener(v -> {
            new BottomDialog(getViewHolder().getContext())
                    .setTitleText("选择图片").setConfirmButton(false, "")
                    .setItems(new String[]{"从屏幕中截取", "从相册中选择", "手动输入图片路径", "选择变量", "预览图片"}, (di, p) -> {
                        switch (p) {
                            case 0:
                                // Capturing is started by clicking the view with id
                                // holder_capScreen in the item view rather than by this class
                                // itself.
                                ViewBinder.bind(getViewHolder().itemView).clickView(R.id.holder_capScreen);
                                break;
                            case 1:
                                // The gallery callback repeats the path-or-text display rule from
                                // the binding code and then stores the path as a StringValue in
                                // child 0.
                                ImagePicker.pick(context, path -> {
                                    boolean isFilePath = FileOps.isFilePath(path);
                                    _binder.setVisible("image", isFilePath).setVisible("imagePath", !isFilePath).setVisible("imageVariable", false)
                                            .setImage("image", isFilePath ? BitmapUtils.loadScaled(path, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2) : null)
                                            .setText("imagePath", path);
                                    getFunction().setChild(0, new StringValue(path));
                                });
                                break;
                            case 2:
                                // The typed text is stored as it is, even when empty. Text that is
                                // not a file path is shown as a label instead of a thumbnail.
                                new BottomDialog(context).setTitleText("请输入图片路径").setInput("").setConfirmButton(true, "确定").setOnConfirmListener(dialog -> {
                                    String text = dialog.getInputView().getText().toString();
                                    boolean isFilePath = FileOps.isFilePath(text);
                                    _binder.setVisible("image", isFilePath).setVisible("imagePath", !isFilePath).setVisible("imageVariable", false)
                                            .setImage("image", isFilePath ? BitmapUtils.loadScaled(text, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2) : null)
                                            .setText("imagePath", text);
                                    getFunction().setChild(0, new StringValue(text));
                                }).show();
                                break;
                            case 3:
                                new VariablePickerDialog(context, getAdapter().getVariableList())
                                        .setListener(text -> {
                                            // Replaces any path with a MemberRef named by the
                                            // picked variable.
                                            getFunction().setChild(0, new MemberRef(text));
                                            _binder.setVisible("image", false).setVisible("imagePath", false).setVisible("imageVariable", true).setVariable("imageVariable", text);
                                        }).show();
                                break;
                            case 4:
                                // Passes child 0's string form whether it holds a path or a
                                // variable reference.
                                ImagePicker.preview(context, getFunction().getChild(0).toString());
                                break;
                        }
                    }).show();
        }, "image", "imagePath", "imageVariable");

        //设置可能的识别区域
        Node capParameter = getFunction().getChild(1);
        // Shows the region: null is labelled "屏幕" (screen). An array is shown as
        // "[left,top,right,bottom]", for example "[0,200,720,900]". A variable shows its name.
        if (capParameter instanceof NullValue) {
            _binder.setVisible("region", true).setVisible("regionVariable", false).setText("region", "屏幕");
        } else if (capParameter instanceof MemberRef) {
            _binder.setVisible("region", false).setVisible("regionVariable", true).setVariable("regionVariable", capParameter.toString());
        } else if (capParameter instanceof ArrayValue) {
            ArrayValue region = (ArrayValue) capParameter;
            _binder.setVisible("region", true).setVisible("regionVariable", false)
                    .setText("region", "[" + region.getItem(0) + "," + region.getItem(1) + "," + region.getItem(2) + "," + region.getItem(3) + "]");
        } else {
            // Any other node kind makes binding fail with an exception.
            throw new RuntimeException("错误的参数，区域参数只支持：变量、空值、数组");
        }
        _binder.setClickListener(v -> {
            new BottomDialog(getViewHolder().getContext()).setTitleText("选择寻找的区域").setConfirmButton(false, "")
                    .setItems(new String[]{"全屏", "选取区域", "变量"}, (di, position) -> {
                        switch (position) {
                            case 0:
                                // The shared NullValue.INSTANCE passes the same instanceof check
                                // as the new NullValue() used by the constructor.
                                getFunction().setChild(1, NullValue.INSTANCE);
                                _binder.setVisible("region", true).setVisible("regionVariable", false).setText("region", "屏幕");
                                break;
                            case 1:
                                // Child 1 changes only if the region dialog reports a region.
                                markSize();
                                break;
                            case 2:
                                new VariablePickerDialog(context, getAdapter().getVariableList()).setListener(text -> {
                                    getFunction().setChild(1, new MemberRef(text));
                                    _binder.setVisible("region", false).setVisible("regionVariable", true).setVariable("regionVariable", text);
                                }).show();
                                break;
                        }
                    }).show();
        }, "region", "regionVariable");

        //显示动作
        int action = getParamValueFormNumber(getFunction().getChild(2));
        // Children 2 and 3 are turned into ints and used as segment indices. Each click replaces
        // the child with a new NumberParam of the clicked position, so choosing "不操作" (no action)
        // stores 2.
        _binder.setSegmentSelected("showRect", getParamValueFormNumber(getFunction().getChild(3))).setSegmentListener("showRect", new SegmentView.OnSegmentSelectListener() {
            @Override
            public void onSegmentSelected(int position) {
                getFunction().setChild(3, new NumberParam(position));
            }
        }).setSegmentSelected("action", action).setSegmentListener("action", new SegmentView.OnSegmentSelectListener() {
            @Override
            public void onSegmentSelected(int position) {
                getFunction().setChild(2, new NumberParam(position));
            }
        });
    }

    @Override
    public void selectCapScreen(Bitmap bitmap, String filePath) {
        // Always shows the thumbnail. It scales the given bitmap rather than reloading it from
        // filePath, then stores filePath in child 0.
        ViewBinder.bind(viewHolder.getRootView()).setVisible("image", true).setVisible("imagePath", false).setVisible("imageVariable", false)
                .setImage("image", BitmapUtils.scale(bitmap, BaseInstruction.LINE_HEIGHT / 2, BaseInstruction.LINE_HEIGHT / 2)).setText("imagePath", filePath);
        getFunction().setChild(0, new StringValue(filePath));
    }

    @Override
    public void selectCollimation(int x, int y) {
        // After the base class handles the crosshair point, region selection opens.
        super.selectCollimation(x, y);
        markSize();
    }

    /**
     * 框选屏幕，确定找图区域
     */
    private void markSize() {
        // A region with left 0, top 200, right 720 and bottom 900 is stored as the array
        // [0,200,720,900] and labelled "[0,200,720,900]", which is the same format onBindView
        // builds when reloading.
        new RegionSelectDialog(getViewHolder().getContext()).setTitle("请滑动截取屏幕区域").setRegionListener(region -> {
            getFunction().setChild(1, ArrayValue.of(NumberParam.of(region.left), NumberParam.of(region.top), NumberParam.of(region.right), NumberParam.of(region.bottom)));
            ViewBinder.bind(viewHolder.getRootView()).setVisible("region", true).setVisible("regionVariable", false)
                    .setText("region", "[" + region.left + "," + region.top + "," + region.right + "," + region.bottom + "]");
        }).show();
    }
}
