/*
 * Implements the editor card for a subroutine definition: a VAR instruction whose operand is a
 * FunctionNode holding the name, the external flag and the parameter list. The card lets the user
 * rename the function and switch it between public and non-public through a bottom dialog. It also
 * lets the user add, rename, delete and reorder parameters in a nested RecyclerView whose list is
 * the FunctionNode's own params. New blocks are created as a Sub plus an EndSub. Collapsing moves
 * every item between them, plus the EndSub, out of the editor adapter into collopseItems, and
 * expanding puts them back under the header. Dragging collapses first and expands on drop, so the
 * body follows the header.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.instruction.action.basic;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ClickLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.ExpandLayout;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FlowContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.FunctionLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Icon;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.Label;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.LinearContainer;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.SmallLabel;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.viewholder.view.VariableLabel;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.BaseViewHolder;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.NoScollRecylerView;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.TouchSwipe;
import com.evlanor.yichujifa.pro.ui.widget.recylerview.UnExceptionLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;

import app.ui.animation.DensityUtils;
import binder.SimpleTextWatcher;
import binder.ViewBinder;
import event.AdapterEvent;
import app.model.item.FunctionNode;
import app.model.item.Instruction;
import app.model.item.MemberRef;
import app.model.item.OpCode;
import app.popup.BottomDialog;
import value.NullValue;
import app.view.InstructionViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Sub extends BaseInstruction {
    /**
     * Holds the body instructions and the closing EndSub, in their original order, while the card
     * is collapsed; expand() clears it.
     */
    private List<BaseInstruction> collopseItems = new ArrayList<>();
    public InstructionViewHolder viewHolder;
    /**
     * Parameters shown in the list; onBindView replaces it with the FunctionNode's own list, so
     * every add, rename, delete or swap edits the function directly.
     */
    private List<MemberRef> params = new ArrayList<>();

    /**
     * The VAR instruction wrapping this card's FunctionNode; getInstruction returns it.
     */
    public  Instruction instruction;

    @Override
    public Instruction getInstruction() {
        return instruction;
    }

    public Sub() {
        super("子程序", "sub");

        // A fresh FunctionNode with a default name; its params list becomes the edited list once
        // onBindView runs.
        FunctionNode functionNode = new FunctionNode();
        functionNode.name = "我的子程序";

        // Uses VAR from getInstructionCode, the opcode that
        // ModuleCall.parseScriptAndGetPublicFunctionInstructions scans for when it collects
        // functions.
        this.instruction = new Instruction(getLine(), getInstructionCode(), functionNode);
    }


    public Sub(Instruction instruction) {
        super("子程序", "sub");
        this.instruction = instruction;
    }

    public List<BaseInstruction> getCollopseItems() {
        return collopseItems;
    }

    @Override
    public void startDrag() {
        // Only an expanded block is collapsed, so the dragged row carries nothing under it and
        // endDrag reinserts the body at the drop position.
        if (!isExpand) return;
        collpose();
    }

    @Override
    public void endDrag() {
        // Any collapsed block is expanded on drop, including one that was already collapsed before
        // the drag began.
        if (isExpand) return;
        expand();
    }

    @Override
    public void collpose() {

        // 1 设置折叠后的卡片颜色
        ViewBinder.bind(getViewHolder().itemView).setBackgroundColor(R.id.cardView,0xFFF4F4F4);

        isExpand = false;
        // 2 找到结束指令
        int head = getAdapter().getItems().indexOf(this);
        int tail = head + 1;
        // The search starts just below the header at this block's nesting level; adding one to the
        // result makes that returned item, the EndSub, part of the removed range.
        int end = getAdapter().findSubEnd(tail, getLevel(), EndSub.class);
        end = end + 1;

        // 3 移除代码块
        for (int i = 0; i < end - tail; i++) {
            // Removal is always at tail because the list shifts left after each removal: a header
            // at 3 and EndSub at 6 gives tail 4 and end 7, and three removals at index 4 take the
            // old items 4, 5 and 6 in order. The removal notice then counts collopseItems, which
            // matches only because expand() left it empty.
            BaseInstruction instruction = getAdapter().getItems().remove(tail);
            collopseItems.add(instruction);
            Log.d("Adadad", "remove->" + instruction);
        }

        // 4 删除布局显示
        getAdapter().notifyItemRangeRemoved(tail, collopseItems.size());
    }

    @Override
    public void expand() {
        // 恢复颜色
        ViewBinder.bind(getViewHolder().itemView).setBackgroundColor(R.id.cardView,0xFFFFFFFF);

        isExpand = true;
        // Uses the header's current adapter position, not where it stood when collapsed, so after
        // a drag the body lands directly under the moved header.
        int tail = getViewHolder().getAdapterPosition() + 1;
        getAdapter().getItems().addAll(tail, collopseItems);
        getAdapter().notifyItemRangeInserted(tail, collopseItems.size());

        // Clearing leaves collopseItems empty for the next collapse, whose removal notice reads
        // its size.
        collopseItems.clear();
    }

    @Override
    public int getIcon() {
        return R.mipmap.ic_instruction_fun;
    }

    @Override
    public CharSequence getInfoMessage() {
        return Html.fromHtml("满足条件时将一直循环执行里面的指令");
    }

    @Override
    public List<BaseInstruction> newInstruction(int line) {
        List<BaseInstruction> instructions = new ArrayList<>();
        // Returns a header and its EndSub together, so a newly inserted block already has the
        // EndSub that collpose and onDelete search for.
        Sub instruction = new Sub();
        EndSub end = new EndSub();

        instructions.add(instruction);
        instructions.add(end);
        return instructions;
    }

    @Override
    public OpCode getInstructionCode() {
        return OpCode.VAR;
    }

    private View returnAddView() {
        // Reads the context field, so getInstructionViewHolder must have stored it before this
        // button is built.
        TextView view = new TextView(context);
        view.setPadding(DensityUtils.dp(16), DensityUtils.dp(10), DensityUtils.dp(16), DensityUtils.dp(10));
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.colorAccent));
        view.setText("添加参数");
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        view.setBackground(context.getResources().getDrawable(R.drawable.widget_dialog_bottom_item));

        view.setOnClickListener(v -> {
            // Default names count from zero: with two parameters present the new one is named 参数2,
            // starts as NullValue and is appended at the end. Names are not checked for
            // duplicates.
            params.add(new MemberRef("参数" + params.size(), NullValue.INSTANCE));
            paramsView.getAdapter().notifyItemInserted(params.size() - 1);
        });

        return view;
    }
    private NoScollRecylerView paramsView;
    private ItemTouchHelper touchHelper;

    /**
     * pos selects the MemberRef when the row is bound; the delete handler below asks holder for
     * its current position instead, because moves and removals shift rows after binding.
     */
    private View getParamItem(int pos, BaseViewHolder holder) {
        MemberRef ref = params.get(pos);
        return new LinearContainer(context)
                .withOrientation(LinearLayout.VERTICAL)
                .withChild(new LinearContainer(context)
                        .withPaddingEdges(DensityUtils.dp(10), 0, DensityUtils.dp(10), 0)
                        .withGravity(Gravity.CENTER_VERTICAL)
                        .withOrientation(LinearLayout.HORIZONTAL)
                        .withChild(
                                new Icon(context, DensityUtils.dp(40), DensityUtils.dp(40), R.mipmap.instrcution_view_array_item_delete)
                                        .withPadding(DensityUtils.dp(10))
                                        .withOnClickListener(v -> {
                                            params.remove(holder.getAdapterPosition());
                                            paramsView.getAdapter().notifyItemRemoved(holder.getAdapterPosition());
                                        })
                        )
                        .withChildLayoutParams(
                                new LinearContainer(context)
                                        .withGravity(Gravity.CENTER_VERTICAL)
                                        .withChild(new VariableLabel(context)
                                                .setHintText("参数名称")
                                                .setLabelText(ref.getName())
                                                .addWatcher(new SimpleTextWatcher() {
                                                    @Override
                                                    public void afterTextChanged(Editable s) {
                                                        // Writes straight into the MemberRef, which after
                                                        // onBindView is the FunctionNode's own parameter
                                                        // object.
                                                        ref.setName(s.toString());
                                                    }
                                                })

                                        )
                                ,
                                new LinearLayout.LayoutParams(-1, -1, 1)
                        )

                        .withChildLayoutParams(new Icon(context, DensityUtils.dp(20), DensityUtils.dp(20), R.drawable.ic_drag_handle_black_24dp)
                                        .withOnLongClickListener(v -> {
                                            // Long-pressing the handle hands this row to the
                                            // ItemTouchHelper; returning false leaves the long
                                            // click unconsumed.
                                            touchHelper.startDrag(holder);
                                            return false;
                                        })
                                , new LinearLayout.LayoutParams(-2, -2, 0))

                );


    }

    @Override
    public InstructionViewHolder getInstructionViewHolder(Context context) {
        // Every call rebuilds the parameter list, its touch helper and the whole layout, and the
        // fields then point at the newest views.
        this.context = context;
        viewHolder = null;

        paramsView = new NoScollRecylerView(context);
        paramsView.setLayoutManager(new UnExceptionLinearLayoutManager(context));
        paramsView.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Rows start as empty frames that onBindViewHolder fills.
                FrameLayout layout = new FrameLayout(context);
                return new BaseViewHolder(layout);
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                // Each bind discards the previous row content and builds a fresh 40dp-high row for
                // the current position.
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));

                ((FrameLayout) holder.itemView).removeAllViews();
                ((FrameLayout) holder.itemView).addView(getParamItem(position, holder), new FrameLayout.LayoutParams(-1, DensityUtils.dp(40)));
            }

            @Override
            public int getItemCount() {
                // Reads the field on every call, so once onBindView reassigns params the count
                // follows the FunctionNode's list.
                return params.size();
            }
        });

        TouchSwipe swipe = new TouchSwipe();
        touchHelper = new ItemTouchHelper(swipe);
        touchHelper.attachToRecyclerView(paramsView);

        swipe.setListener(new TouchSwipe.SwipeListener() {
            @Override
            public boolean canMoveItem(int fromPosition, int toPosition) {
                // Swapping on every reported move keeps params in the same order as the rows, so
                // the parameter order stored in the FunctionNode follows the drag.
                Collections.swap(params, fromPosition, toPosition);
                paramsView.getAdapter().notifyItemMoved(fromPosition, toPosition);
                return true;
            }

        });

        // The header reads "set [name] as [public/non-public] method"; the parameter list and add
        // button sit inside an ExpandLayout.
        return viewHolder = InstructionViewHolder.create()
                .withRoot(
                        new LinearContainer(context)
                                .withChild(
                                        new FlowContainer(context)
                                                .wrap()
                                                .add(new Label(context, "设定  "))
                                                .add(new FunctionLabel(context)
                                                        .withTag("functionName")
                                                        .withHint("方法名称")
                                                )
                                                .add(new Label(context, "  为  "))
                                                .add(new ClickLabel(context, "不公开")
                                                        .withTag("export")
                                                )
                                                .add(new Label(context, "  方法"))

                                )
                                .withChild(new ExpandLayout(context)
                                        .withContent(
                                                new LinearContainer(context)
                                                        .withChild(new SmallLabel(context, "参数"))
                                                        .withChild(paramsView)
                                                        .withChild(returnAddView())
                                        )
                                        .withLabels("点击展开所有参数", "点击收起")
                                )

                );
    }

    /**
     * Stored by getInstructionViewHolder and onBindView; the add button, row views and dialogs
     * read it later.
     */
    private Context context;

    @Override
    public void onBindView(Context context) {
        super.onBindView(context);
        this.context = context;

        // The operand must be a FunctionNode; any other operand makes this cast throw
        // ClassCastException.
        FunctionNode node = (FunctionNode) getInstruction().operand;
        // Pointing params at node.params makes the parameter editor change the function in place.
        params = node.params;
        paramsView.getAdapter().notifyDataSetChanged();

        FunctionLabel label = (FunctionLabel) ViewBinder.bind(viewHolder.getRootView())
                .find("functionName");
        // Name edits go straight into node.name.
        label.withText(node.name)
                .withTextWatcher(new SimpleTextWatcher() {
                    @Override
                    public void afterTextChanged(Editable s) {
                        node.name = s.toString();
                    }
                });


        // The label reflects the external flag: true shows 公开 (public), false shows 不公开
        // (non-public).
        ViewBinder.bind(viewHolder.getRootView())
                .setText("export", node.external ? "公开" : "不公开")
                .setOnClickListener("export", (v) -> {
                    ClickLabel label1 = (ClickLabel)v;
                    // The label stays selected while the dialog is open; the dismiss listener
                    // clears it.
                    label1.setSelected(true);

                    new BottomDialog(context)
                            .setTitleText("选择方法访问权限")
                            .setItems(new String[]{"公开", "不公开"}, (dialog, which) -> {
                                // Item 0 makes the function public and item 1 non-public;
                                // afterwards the whole card is rebound from the node.
                                switch (which) {
                                    case 0:
                                        label1.setText("公开");
                                        node.external = true;
                                        break;
                                    case 1:
                                        label1.setText("不公开");
                                        node.external  = false;
                                        break;
                                }
                                onBindView(context);
                            })
                            .setConfirmButton(false, "")
                            .setDismissListener(x -> label1.setSelected(false))
                    .show();
                });

    }


    @Override
    public void onDelete() {
        // While collapsed, the body and EndSub sit in collopseItems rather than the adapter, so
        // after confirmation only the header row is removed, and an AdapterEvent is posted just
        // before that.
        if (!isExpand()) {
            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("这将会把如果内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        EventBus.getDefault().post(new AdapterEvent(2, getViewHolder().getAdapterPosition(), this));
                        getAdapter().removeItem(getViewHolder().getAdapterPosition());
                    })
                    .setNegativeButton("取消", null)
                    .show();
        } else {
            int start = getViewHolder().getAdapterPosition();
            // Here the search starts at the header itself, not one row below as in collpose.
            int end = getAdapter().findSubEnd(start, getLevel(), EndSub.class);
            // 如果中间没东西的 不提示 直接删除
            if (end - start < 2) {
                getAdapter().removeRange(start,end);
                return;
            }

            new AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("这将会把子程序内的所有指令都删除，确定删除吗？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        // start and end are captured before the dialog opens, so confirming
                        // removes the range computed at that moment.
                        getAdapter().removeRange(start,end);
                    })
                    .setNegativeButton("取消", null)
                    .show();
        }

    }
}
