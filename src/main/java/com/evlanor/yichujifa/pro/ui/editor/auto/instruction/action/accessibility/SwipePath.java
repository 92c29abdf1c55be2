/*
 * Builds the editor row for replaying a recorded gesture, whose call node has one argument holding
 * the gesture as a JSON string. onBindView adds a menu on the gesture label and parses that JSON
 * into GesturePath objects for an 80 dp preview. Recording goes through selectCollimation: the
 * CollimationDialog result is stored as a StringValue, and the adapter is told to rebind the item
 * so the preview is redrawn from the new JSON.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.accessibility;

import android.content.Context;
import android.view.ViewGroup;

import com.evlanor.yichujifa.kotlin.helper.record.RecordShowView;
import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.moudle.widget.GesturePath;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.FunctionInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.widget.dialog.CollimationDialog;

import app.popup.BottomDialog;

import app.ui.animation.DensityUtils;
import app.ui.animation.ToastUtil;

import java.util.List;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.CallNode;
import app.model.item.Instruction;

import value.NullValue;
import value.StringValue;

public class SwipePath extends FunctionInstruction {
    /**
     * A new instruction starts with a NullValue in place of the gesture JSON, so the preview parse
     * in onBindView is caught until a gesture is recorded.
     */
    public SwipePath() {
        super("执行手势", "swipePath");
        CallNode function = new CallNode(getInstructionEnName());
        function.addChild(NullValue.INSTANCE);
        setInstruction(function);
    }

    /**
     * The wrapped instruction's child 0 is expected to be the gesture JSON as text.
     */
    public SwipePath(Instruction instruction) {
        super("执行手势", "swipePath");
        setInstruction(instruction);
    }

    @Override
    public boolean hasReturnVal() {
        return false;
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_click;
    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder == null) {
            viewHolder = InstructionViewHolder.builder()
                    .withRoot(
                            new FlowContainer(context)
                                    .withWrap()
                                    .addChild(new Label(context, "模拟执行 "))
                                    .addChild(new ClickLabel(context, "手势").withTag("path"))
                                    .addChild(new RecordShowView(context).withTag("pathView"))
                    );
        }

        return viewHolder;
    }

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);

        ViewBinder viewBinder = ViewBinder.bind(viewHolder.getRoot());

        showCollimation();

        viewBinder.setClickListeners(v -> {
            (new BottomDialog(getViewHolder().getContext()))
                    .setTitleText("选择操作")
                    .setConfirmButton(false, "")
                    .setItems(new String[]{"重新录制手势", "查看手势"}, (dialog, which) -> {
                        switch (which) {
                            case 0:
                                // Removes the view with id holder_collimation from the item, and
                                // the toast tells the user to tap the crosshair again to pick a
                                // new gesture.
                                ViewBinder.bind(getViewHolder().itemView).removeViewById(R.id.holder_collimation);
                                ToastUtil.showShort("再次点击准心，即可重新选取");
                                break;
                            case 1:
                                ToastUtil.showLong("懒得写，下次写，记得提醒我");
                                break;
                        }
                    })
                    .show();
        }, "path");

        // Any failure here, such as child 0 not being a valid JSON array, is printed and skipped,
        // so binding still finishes and the row just shows no preview.
        try {
            List<GesturePath> paths = GesturePath.listFromJson(com.alibaba.fastjson.JSON.parseArray(getFunction().getChild(0).toString()));
            RecordShowView recordShowView = (RecordShowView) viewBinder.findView("pathView");
            // Gives the preview a fixed 80 by 80 dp size before the path is set.
            recordShowView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(80), DensityUtils.dpToPx(80)));
            recordShowView.setPath(paths);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void selectCollimation(int viewX, int viewY) {
        super.selectCollimation(viewX, viewY);
        (new CollimationDialog(getViewHolder().getContext(), result -> {
            getFunction().setChild(0, new StringValue(result));
            getAdapter().notifyItemChanged(getViewHolder().getAdapterPosition());
        })).show();
    }
}
