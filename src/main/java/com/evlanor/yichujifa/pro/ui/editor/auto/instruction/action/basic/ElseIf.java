/*
 * Models an else-if branch. The row carries a BlockNode whose target is an OperationChain of
 * conditions joined by And or Or. Those conditions appear in an expandable panel with a button
 * that adds new ones. The branch body in the flat list runs from the row after the header to the
 * next EndIf, ElseIf or Else at the same level. collpose and expand move that run into and out of
 * collopseItems. Binding checks the nesting, colors the connector by level, and wires the And/Or
 * picker and condition editor straight to the chain in the model.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Condition;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ExpandLayout;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;

import app.popup.BottomDialog;

import app.ui.animation.DensityUtils;
import app.ui.animation.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import syntax.Operator;

import binder.ViewBinder;

import app.view.InstructionViewHolder;

import app.model.item.BlockNode;
import app.model.item.CodeBlock;
import app.model.item.Instruction;
import app.model.item.OpCode;
import app.model.item.Operation;
import app.model.item.OperationChain;

import value.NullValue;

public class ElseIf extends BaseInstruction {
    public Instruction instruction ;
    public InstructionViewHolder viewHolder;
    /**
     * Rows cut out by collpose, kept in order until expand puts them back; empty while expanded.
     */
    private List<BaseInstruction> collopseItems=new ArrayList<>();
    /**
     * Set in onBindView and read by the collapsed-case dialog in onDelete, so that path needs the
     * row to have been bound first.
     */
    private Context context;

    public ElseIf() {
        super("否则如果", "elseIf");
        // A new branch starts with an empty chain joined by And, which matches the default picker
        // label.
        OperationChain ifChain=new OperationChain(Operator.And);
        BlockNode ifBlock=new BlockNode(ifChain,new CodeBlock(CodeBlock.ScopeKind.If));
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(),ifBlock);
    }

    /**
     * The caller's BlockNode becomes the operand of a new Instruction. onBindView casts its target
     * to OperationChain.
     */
    public ElseIf(BlockNode ifBlock) {
        super("否则如果", "elseIf");
        this.instruction = new Instruction(this.getLine(),this.getInstructionCode(),ifBlock);
    }

    @Override
    public Instruction getInstruction() {
        return instruction;
    }
    @Override
    public OpCode getInstructionCode() {
        return OpCode.ElseIf;
    }
    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        if (viewHolder==null){
            // The "condition" line with the And/Or choice starts hidden, and binding shows it only
            // when the chain has more than one condition. The Condition view reads variables from
            // the adapter, so the adapter must be reachable when this first runs.
            viewHolder=InstructionViewHolder.create().setContent(new LinearContainer(context)
                    .withChild(new FlowContainer(context)
                            .withKey("condition").gone()
                            .append(new Label(context,"如果满足以下  "))
                            .append(new ClickLabel(context,"所有条件")
                                    .withLabelKey("valueType")))
                    .withChild(new ExpandLayout(context).withContent(new LinearContainer(context).withChild(new Condition(context,getAdapter().getVariables()).withConditionKey("valueContent")).withChild(
                            returnAddView(context)
                    )).withToggleText("点击展开所有条件","点击收起")));
        }
        return viewHolder;
    }
    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_elseif;
    }
    public List<BaseInstruction> getCollopseItems() {
        return collopseItems;
    }
    @Override
    public void collpose() {
        ViewBinder.of(getViewHolder().itemView).setCardBackgroundColor(R.id.cardView, Color.parseColor("#f4f4f4"));
        isExpand=false;
        // The body ends at the first EndIf, ElseIf or Else at this level, so a following branch
        // and its rows stay in place. Example: header at 2 and Else at 6, so rows 3, 4 and 5 are
        // stored.
        int startIndex=getViewHolder().getAdapterPosition()+1;
        //动态获取else的范围
        int endIndex=getAdapter().findEndIndex(startIndex,getLevel(),EndIf.class, ElseIf.class,Else.class);
        Log.d("Adadad","elseiF ->"+startIndex+","+endIndex);
        // Removing at the fixed startIndex works because each removal shifts the next body row
        // into that slot.
        for (int i=0;i<endIndex-startIndex;i++){
            BaseInstruction instruction= getAdapter().getItems().remove(startIndex);
            collopseItems.add(instruction);
        }
        getAdapter().notifyItemRangeRemoved(startIndex,collopseItems.size());
    }
    @Override
    public void startDrag() {
        // Only an expanded branch is collapsed, so repeated drags do not cut rows twice.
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
        // Saved rows return right after the header in stored order, and the store is cleared for
        // the next collapse.
        getAdapter().getItems().addAll(startIndex,collopseItems);
        getAdapter().notifyItemRangeInserted(startIndex,collopseItems.size());
        collopseItems.clear();
    }
    @Override
    public void onDelete() {
        // While collapsed, the body is outside the list, so only the header position is removed
        // after confirmation. This dialog uses the context saved by onBindView.
        if (!isExpand()){
            new AlertDialog.Builder(context).setTitle("提示").setMessage("这将会把如果内的所有指令都删除，确定删除吗？").setPositiveButton("确定",(dialog, which) -> getAdapter().removeItem(getViewHolder().getAdapterPosition())).setNegativeButton("取消",null).show();
        } else {
            int startIndex=getViewHolder().getAdapterPosition();
            // The search starts one past the header so this row is not taken as its own end. The
            // range stops one row before the next branch or EndIf. Example: header 4 and Else at 5
            // gives the range 4 to 4, deleted without asking.
            int endIndex=getAdapter().findEndIndex(startIndex + 1, getLevel(), EndIf.class, ElseIf.class, Else.class)-1;
            if (endIndex-startIndex<1){
                getAdapter().removeRange(startIndex,endIndex);
                return;
            }
            new AlertDialog.Builder(getViewHolder().getContext()).setTitle("提示").setMessage("这将会把该否则内的所有指令都删除，确定删除吗？").setPositiveButton("确定",(dialog, which) -> getAdapter().removeRange(startIndex,endIndex)).setNegativeButton("取消",null).show();
        }
    }
    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        // A level of -1 marks the row invalid. It schedules its own removal after 1000 ms, shows a
        // toast, and stops binding before anything else is set up.
        if (getLevel()==-1){ //验证是否合法
            getViewHolder().itemView.postDelayed(() -> getAdapter().removeItem(getViewHolder().getAdapterPosition()),1000);
            ToastUtil.show("需要在如果命令结构中添加");
            return;
        }
        // Kept so onDelete can build its dialog later.
        this.context=context;
        ViewBinder.of(getViewHolder().itemView).setVisible(R.id.connactLastView,true).setBackgroundColor(R.id.connactLastView,
                new int[]{Color.parseColor("#DAD8D8"),Color.parseColor("#FAE7E7"),Color.parseColor("#DEFBEC"),Color.parseColor("#D9E8F6"),Color.parseColor("#FBE9D7"),Color.parseColor("#F8CFF8")}[getLevel()]);
        // This chain is the live model object. The label, the picker and the Condition view below
        // all change it directly, so nothing is copied back afterwards.
        OperationChain chain=(OperationChain)((BlockNode)getInstruction().operand).target;
        // The label shows the chain's current operator. The And/Or line is visible only with two
        // or more conditions, and the "value" tag is hidden.
        ViewBinder.of(viewHolder.getContentView()).setText("valueType",chain.operator== Operator.And?"所有条件":"任意一项").setTagVisible("condition",chain.getOperations().size()>1).setOnClickListener("valueType",view -> {
            ((ClickLabel) view).setHighlighted(true);
            new BottomDialog(context).setTitleText("选择达成条件方式").setConfirmButton(false,"").setDismissListener(dialog -> ((ClickLabel) view).setHighlighted(false)).setItems(new CharSequence[]{"所有条件",
                    "任意一项"}, (dialog, which) -> {
                // Item 0 maps to And and item 1 to Or. The choice is written into the chain first,
                // and the label is then updated to match.
                Operator operator=which==0? Operator.And: Operator.Or;
                chain.operator=operator;
                ((ClickLabel)view).setText(operator== Operator.And?"所有条件":"任意一项");
            }).show();
        }).setTagVisible("value",false); //隐藏value属性
        Condition conditionView=ViewBinder.of(viewHolder.getContentView()).getView("valueContent");
        // Handing the chain to the Condition view lets it display and edit the chain's operations
        // in place.
        conditionView.setSwallowOpriates(chain);
    }
    /**
     * Builds the full-width "add condition" button shown under the condition list; padding is
     * converted from dp to pixels.
     */
    private View returnAddView(Context context){
        TextView textView=new TextView(context);
        textView.setPadding(DensityUtils.dpToPx(16),DensityUtils.dpToPx(10),DensityUtils.dpToPx(16),DensityUtils.dpToPx(10));
        textView.setLayoutParams(new ViewGroup.LayoutParams(-1,-2));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        textView.setText("添加条件");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        textView.setBackground(context.getResources().getDrawable(R.drawable.widget_dialog_bottom_item));
        textView.setOnClickListener(v1 -> {
            // A new condition starts as Assign with NullValue on both sides, left for the user to
            // fill in through the Condition view.
            Operation operation=new Operation(Operator.Assign,NullValue.INSTANCE,NullValue.INSTANCE);
            Condition condition=ViewBinder.of(viewHolder.getContentView()).getView("valueContent");
            condition.addOperation(operation);
            // After the add, the And/Or line appears once the chain holds more than one operation,
            // since the join choice matters only then.
            ViewBinder.of(viewHolder.getContentView()).setTagVisible("condition",condition.getSwallowOpriates().getOperations().size()>1);
        });
        return textView;
    }
    @Override
    public CharSequence getInfoMessage() {
        // Empty HTML gives this row an empty info message.
        return Html.fromHtml("");
    }
}
