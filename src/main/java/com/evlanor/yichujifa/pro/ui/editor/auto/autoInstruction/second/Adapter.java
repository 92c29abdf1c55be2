/*
 * Lists a mixed list in which String entries are category headers and all other entries are
 * instruction rows, using a separate layout for each kind. Tapping an instruction row asks that
 * instruction for a new instance and passes it to the listener. Tapping a row's info button posts
 * the instruction's bottom menu window to the default EventBus, and whatever subscribes there
 * shows it.
 */
package com.evlanor.yichujifa.pro.ui.editor.auto.autoInstruction.second;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evlanor.yichujifa.pro.R;
import com.evlanor.yichujifa.pro.ui.editor.auto.instruction.BaseInstruction;
import com.evlanor.yichujifa.pro.ui.editor.auto.menu.BottomMenuWindow;

import java.util.ArrayList;

import binder.ViewBinder;

import listener.InstructionListener;

public class Adapter extends RecyclerView.Adapter<ViewHolder> {
    private Context context;
    /**
     * The caller's list is kept as is, so changes the caller makes show up on the next bind or
     * notify.
     */
    private ArrayList<Object> items;
    private InstructionListener listener;

    public Adapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            return new ViewHolder(R.layout.activity_auto_editor_bottom_tool_second_item_cate, context, viewGroup);
        } else if (viewType == 1) {
            return new ViewHolder(R.layout.activity_auto_editor_bottom_tool_second_item_instruction, context, viewGroup);
        }

        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Any String becomes header type 0, and every other object becomes type 1. Type 1 items
        // are later cast to BaseInstruction, so only those two kinds of entry belong in the list.
        return items.get(position) instanceof String ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 0) {
            ViewBinder.of(viewHolder.itemView)
                    .setText(R.id.text, items.get(position).toString());
        } else if (getItemViewType(position) == 1) {
            BaseInstruction instruction = (BaseInstruction) items.get(position);

            ViewBinder.of(viewHolder.itemView)
                    .setRootClickListener((v) -> this.onItemClick(instruction, position, v))
                    .setClickListener(R.id.info, (v) -> this.onInfoClick(instruction, v))
                    .setImageResource(R.id.icon, instruction.getIcon())
                    .setText(R.id.name, instruction.getInstructionName())

            ;
        }
    }

    /**
     * The position given to newInstruction counts header rows too, because it is this adapter's
     * position. With no listener set, the tap does nothing.
     */
    private void onItemClick(BaseInstruction instruction, int position, View view) {
        if (listener != null) {
            listener.onInstructionsAdded(instruction.newInstruction(position));
        }

    }

    /**
     * The menu is built by the instruction for this context and delivered only through the event
     * bus, so nothing here shows it directly.
     */
    private void onInfoClick(BaseInstruction instruction, View view) {
        BottomMenuWindow menuWindow = instruction.getBottomMenuWindow(context);
        org.greenrobot.eventbus.EventBus.getDefault().post(menuWindow);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(InstructionListener listener) {
        this.listener = listener;
    }
}
