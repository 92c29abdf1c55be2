/*
 * Models an else branch in the editor's flat instruction list. The branch body is the run of rows
 * after the header up to the matching EndIf at the same level. Collapsing cuts that run out of the
 * adapter list into collopseItems and greys the card. Expanding reinserts the same rows right
 * after the header and empties the store. A drag collapses first so the body moves with the
 * header, and the drop expands it again. Binding removes the row if it is not inside an if
 * structure.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.ui.animation.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.Instruction;
import app.model.item.OpCode;

public class Else extends BaseInstruction {
    public Instruction instruction ;
    public InstructionViewHolder viewHolder;
    /**
     * Holds the rows cut out by collpose in their original order, so expand can put them back
     * unchanged. The list is empty while the branch is expanded.
     */
    private List<BaseInstruction> collopseItems=new ArrayList<>();

    public Else() {
        super("否则", "else");
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(),null);
    }

    public Else(Instruction instruction) {
        super("否则", "else");
        this.instruction = instruction;
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }
    @Override
    public OpCode getInstructionCode() {
        return OpCode.Else;
    }
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder==null){
            viewHolder=InstructionViewHolder.create().setContent(new LinearContainer(context));
        }
        return viewHolder;
    }
    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_else;
    }
    public List<BaseInstruction> getCollopseItems() {
        return collopseItems;
    }
    @Override
    public void collpose() {
        ViewBinder.of(getViewHolder().itemView).setCardBackgroundColor(R.id.cardView, Color.parseColor("#f4f4f4"));
        isExpand=false;
        // The body starts on the row after this header. findEndIndex gives the position of the
        // closing row, which stays in the list. Example: header at 3, EndIf at 7, so rows 4, 5 and
        // 6 are moved out.
        int startIndex=getViewHolder().getAdapterPosition()+1;
        //动态获取else的范围
        int endIndex=getAdapter().findEndIndex(startIndex,getLevel(),EndIf.class);
        Log.d("Adadad","else ->"+startIndex+","+endIndex);
        // Each pass removes at the same startIndex because later rows shift up after every
        // removal.
        for (int i=0;i<endIndex-startIndex;i++){
            BaseInstruction instruction= getAdapter().getItems().remove(startIndex);
            collopseItems.add(instruction);
        }
        // The removed count is taken from collopseItems, which matches the rows just cut only if
        // the store was empty beforehand.
        getAdapter().notifyItemRangeRemoved(startIndex,collopseItems.size());
    }

    @Override
    public void startDrag() {
        // Only an expanded branch is collapsed, so a second drag does not collapse it twice.
        if (!isExpand)return;
        collpose();
    }
    @Override
    public void endDrag() {
        if (isExpand)return;
        expand();
    }

    @Override
    public void expand() {
        ViewBinder.of(getViewHolder().itemView).setCardBackgroundColor(R.id.cardView, -1);
        isExpand=true;
        int startIndex=getViewHolder().getAdapterPosition()+1;
        // addAll puts the saved rows directly after the header in their stored order. The store is
        // then cleared so the next collapse starts empty.
        getAdapter().getItems().addAll(startIndex,collopseItems);
        getAdapter().notifyItemRangeInserted(startIndex,collopseItems.size());
        collopseItems.clear();
    }
    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // A level of -1 makes the row invalid here. It schedules its own removal after 1000 ms,
        // shows a toast, and skips the rest of binding.
        if (getLevel()==-1){ //验证是否合法
            getViewHolder().itemView.postDelayed(() -> getAdapter().removeItem(getViewHolder().getAdapterPosition()),1000);
            ToastUtil.show("需要在如果命令结构中添加");
            return;
        }
        ViewBinder.of(getViewHolder().itemView).setVisible(R.id.connactLastView,true).setBackgroundColor(R.id.connactLastView,
                new int[]{Color.parseColor("#DAD8D8"),Color.parseColor("#FAE7E7"),Color.parseColor("#DEFBEC"),Color.parseColor("#D9E8F6"),Color.parseColor("#FBE9D7"),Color.parseColor("#F8CFF8")}[getLevel()]);
    }
    @Override
    public void onDelete() {
        // While collapsed, the body rows are no longer in the list, so only the header position is
        // removed, after the user confirms.
        if (!isExpand()){
            new AlertDialog.Builder(getViewHolder().getContext()).setTitle("提示").setMessage("这将会把如果内的所有指令都删除，确定删除吗？").setPositiveButton("确定",(dialog, which) -> getAdapter().removeItem(getViewHolder().getAdapterPosition())).setNegativeButton("取消",null).show();
        } else {
            int startIndex=getViewHolder().getAdapterPosition();
            // When expanded, the range runs from the header to the row before the closing EndIf,
            // so the EndIf is kept. Example: header at 3 and EndIf at 4 gives the range 3 to 3,
            // which is removed without a dialog.
            int endIndex=getAdapter().findEndIndex(startIndex, getLevel(), EndIf.class)-1;
            if (endIndex-startIndex<1){
                getAdapter().removeRange(startIndex,endIndex);
                return;
            }
            new AlertDialog.Builder(getViewHolder().getContext()).setTitle("提示").setMessage("这将会把该否则内的所有指令都删除，确定删除吗？").setPositiveButton("确定",(dialog, which) -> getAdapter().removeRange(startIndex,endIndex)).setNegativeButton("取消",null).show();
        }
    }
}
